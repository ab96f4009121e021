package com.elralix.playtofeet.models;

import java.io.Serializable;
import java.util.List;

/**
 * A food of the food search with its servings, under the food search's own names (food_id,
 * food_name, servingList). FoodIntakeMeasurement takes the first serving, so the list must not be
 * empty.
 */
public class FSFood implements Serializable
{
    public int food_id;
    public String food_name;
    public List<FSServing> servingList;
}
