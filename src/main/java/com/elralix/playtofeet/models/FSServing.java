/*
 * Holds one serving's values in public fields with read-only getters; nothing checks or derives
 * the values, so a field that is never set stays 0 or null. FoodAdapter reads calories directly
 * and the description through its getter, so both kinds of access are in use.
 */
package com.elralix.playtofeet.models;

import java.io.Serializable;

/**
 * One serving of a food search food: its description, calories and nutrients (grams; cholesterol,
 * sodium and potassium in milligrams). toString gives the description, which a spinner shows.
 */
public class FSServing implements Serializable
{
    public int serving_id;
    public String serving_description;
    public double calories;
    public double carbohydrate;
    public double protein;
    public double fat;
    public double saturated_fat;
    public double polyunsaturated_fat;
    public double cholesterol;
    public double sodium;
    public double potassium;
    public double fiber;
    public double sugar;

    /**
     * Named with the underscore to match the field; FoodAdapter calls this for the row subtitle.
     */
    public String getServing_description()
    {
        return serving_description;
    }

    public double getCalories()
    {
        return calories;
    }

    public double getCarbohydrate()
    {
        return carbohydrate;
    }

    public double getProtein()
    {
        return protein;
    }

    public double getFat()
    {
        return fat;
    }

    public double getSaturated_fat()
    {
        return saturated_fat;
    }

    public double getPolyunsaturated_fat()
    {
        return polyunsaturated_fat;
    }

    public double getCholesterol()
    {
        return cholesterol;
    }

    public double getSodium()
    {
        return sodium;
    }

    public double getPotassium()
    {
        return potassium;
    }

    public double getFiber()
    {
        return fiber;
    }

    public double getSugar()
    {
        return sugar;
    }

    /**
     * Returns the field itself, so a serving without a description yields null here.
     */
    @Override
    public String toString()
    {
        return serving_description;
    }
}
