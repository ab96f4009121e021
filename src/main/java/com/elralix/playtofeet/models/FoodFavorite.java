/*
 * Pairs a food id with a serving id, plus display strings for the food name and serving
 * description. The FoodFavorite constructor of FoodIntakeMeasurement copies only the two ids into
 * a new one-serving entry, and MeasurementBaseline holds a list of these.
 */
package com.elralix.playtofeet.models;

public class FoodFavorite
{
    public int FoodId;
    public int ServingId;
    public String food_name;
    public String serving_description;

    public int getFoodId()
    {
        return FoodId;
    }

    public void setFoodId(int foodId)
    {
        FoodId = foodId;
    }

    public int getServingId()
    {
        return ServingId;
    }

    public void setServingId(int servingId)
    {
        ServingId = servingId;
    }

    public String getFood_name()
    {
        return food_name;
    }

    public void setFood_name(String food_name)
    {
        this.food_name = food_name;
    }

    public String getServing_description()
    {
        return serving_description;
    }

    public void setServing_description(String serving_description)
    {
        this.serving_description = serving_description;
    }
}
