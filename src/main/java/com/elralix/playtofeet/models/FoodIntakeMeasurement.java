/*
 * Represents one logged food intake, holding the service-side fields (ids, serving count and three
 * date fields) next to view helpers such as the chosen food, the selected serving and a checked
 * flag. Three constructors build an entry: from a calorie count and a date, marked external; from
 * a FoodFavorite, copying its ids; or from a food, taking its first serving. Each of these stamps
 * DateUTC, DateDTO and DateCTZ, the last being the default time zone id. Serving lookups read
 * through Food, so Food must be set before getServingList or anything built on it is called.
 */
package com.elralix.playtofeet.models;

import edu.misania.tachl.mobileCMS.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class FoodIntakeMeasurement implements Serializable
{

    // Service Properties
    public int FoodIntakeMeasurementId;
    public int FoodId;
    public int ServingId;
    public double Servings;
    public DateTime DateUTC;
    public String DateDTO;
    public String DateCTZ;

    // External entry props
    public int Calories;
    public String FoodName;
    public boolean IsExternal;

    // Non-service helpers
    public FSFood Food;
    public double selectedServings;
    /**
     * getSelectedServingById matches against this id, separately from ServingId; nothing in this
     * class copies one into the other.
     */
    public int selectedServingId;
    public boolean isChecked;
    /**
     * CaloriesPerServing and TotalCalories are only stored through setters; nothing here computes
     * them from Servings or Serving.
     */
    public int CaloriesPerServing;
    public int TotalCalories;
    public FSServing Serving;

    public FoodIntakeMeasurement()
    {
    }

    /**
     * External entries carry a calorie count instead of food and serving ids; DateDTO is derived
     * from the given date, not the current clock.
     */
    public FoodIntakeMeasurement(int calories, Date date)
    {
        Calories = calories;
        DateUTC = new DateTime(date);
        DateDTO = DateUtils.getLocalDTOFromUTC(DateUTC);
        DateCTZ = TimeZone.getDefault().getID();
        IsExternal = true;
    }

    /**
     * Starts at one serving and the current time. The name and description are not copied, and
     * Food stays null, so the Food-based helpers throw until setFood is called.
     */
    public FoodIntakeMeasurement(FoodFavorite foodFavorite)
    {
        Servings = 1;
        FoodId = foodFavorite.getFoodId();
        ServingId = foodFavorite.getServingId();
        DateUTC = DateUtils.getCurrentDateTimeUTC();
        DateDTO = DateUtils.getCurrentDateTimeDTO();
        DateCTZ = TimeZone.getDefault().getID();
    }

    public FoodIntakeMeasurement(FSFood food)
    {
        Food = food;
        Servings = 1;
        FoodId = food.food_id;
        // Defaults to the first serving; an empty servingList makes get(0) throw, and a null food
        // throws one line earlier.
        ServingId = food.servingList.get(0).serving_id;

        DateUTC = DateUtils.getCurrentDateTimeUTC();
        DateDTO = DateUtils.getCurrentDateTimeDTO();
        DateCTZ = TimeZone.getDefault().getID();
    }

    public int getFoodIntakeMeasurementId()
    {
        return FoodIntakeMeasurementId;
    }

    public void setFoodIntakeMeasurementId(int measurementId)
    {
        FoodIntakeMeasurementId = measurementId;
    }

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

    public double getServings()
    {
        return Servings;
    }

    public void setServings(double servings)
    {
        Servings = servings;
    }

    public DateTime getDateUTC()
    {
        return DateUTC;
    }

    public void setDateUTC(DateTime dateUTC)
    {
        DateUTC = dateUTC;
    }

    public String getDateDTO()
    {
        return DateDTO;
    }

    public void setDateDTO(String dateDTO)
    {
        DateDTO = dateDTO;
    }

    public String getDateCTZ()
    {
        return DateCTZ;
    }

    public void setDateCTZ(String dateCTZ)
    {
        DateCTZ = dateCTZ;
    }

    public FSFood getFood()
    {
        return Food;
    }

    public void setFood(FSFood food)
    {
        Food = food;
    }

    public String getFoodName()
    {
        return FoodName;
    }

    public int getCalories()
    {
        return Calories;
    }

    public void setCalories(int calories)
    {
        Calories = calories;
    }

    public void setFoodName(String foodName)
    {
        FoodName = foodName;
    }

    public double getSelectedServings()
    {
        return selectedServings;
    }

    public void setSelectedServings(double selectedServings)
    {
        this.selectedServings = selectedServings;
    }

    public int getSelectedServingId()
    {
        return selectedServingId;
    }

    public void setSelectedServingId(int selectedServingId)
    {
        this.selectedServingId = selectedServingId;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean checked)
    {
        isChecked = checked;
    }

    /**
     * Reads the name from Food, not the FoodName field that external entries use, so it throws
     * when Food is null.
     */
    public String getFood_Name()
    {
        return Food.food_name;
    }

    public List<FSServing> getServingList()
    {
        return Food.servingList;
    }

    /**
     * Returns the first serving whose serving_id equals selectedServingId, or the first serving
     * when none matches, for example while selectedServingId is still 0 and no serving has id 0.
     * It throws when Food is null or its list is empty.
     */
    public FSServing getSelectedServingById()
    {
        for (FSServing serving : getServingList())
        {
            if (serving.serving_id == selectedServingId)
            {
                return serving;
            }
        }
        return getServingList().get(0);

    }

    /**
     * indexOf finds the serving chosen above, so the fallback case gives 0; since indexOf uses
     * equals, an earlier serving that compares equal wins.
     */
    public int getSelectedServingPosition()
    {
        return getServingList().indexOf(getSelectedServingById());
    }

    public int getCaloriesPerServing()
    {
        return CaloriesPerServing;
    }

    public void setCaloriesPerServing(int caloriesPerServing)
    {
        CaloriesPerServing = caloriesPerServing;
    }

    public boolean isExternal() {
        return IsExternal;
    }

    public void setExternal(boolean external) {
        IsExternal = external;
    }

    public int getTotalCalories()
    {
        return TotalCalories;
    }

    public void setTotalCalories(int totalCalories)
    {
        TotalCalories = totalCalories;
    }

    public FSServing getServing()
    {
        return Serving;
    }

    public void setServing(FSServing serving)
    {
        Serving = serving;
    }
}
