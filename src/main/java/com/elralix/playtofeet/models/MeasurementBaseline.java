/*
 * Compares a day's totals with baselines for calories, hydration, sleep and heart rate, and
 * carries weight figures and food favorites alongside. The derived getters read through the plain
 * getters. The Calculated methods give the absolute gap between total and baseline as an int. The
 * Color methods pick an Android color int, and the weight methods build a sentence only when every
 * weight field is set. Nothing is computed on assignment; each call recomputes from the current
 * fields.
 */
package com.elralix.playtofeet.models;

import android.graphics.Color;

import java.util.List;

public class MeasurementBaseline
{
    public int BaselineCalories;
    public int BaselineHydration;
    public int BaselineSleep;
    public double TotalCalories;
    public double TotalBottles;
    public double TotalHoursSleep;
    public List<FoodFavorite> FoodFavorites;
    public int BaselineHr;
    public double AverageHr;
    public double PreWeight;
    public double PostWeight;
    public int WeightDifference;
    public String WeightDescription;

    public double getTotalCalories()
    {
        return TotalCalories;
    }

    public void setTotalCalories(double totalCalories)
    {
        TotalCalories = totalCalories;
    }

    public double getTotalBottles()
    {
        return TotalBottles;
    }

    public void setTotalBottles(double totalBottles)
    {
        TotalBottles = totalBottles;
    }

    public double getTotalHoursSleep()
    {
        return TotalHoursSleep;
    }

    public void setTotalHoursSleep(double totalHoursSleep)
    {
        TotalHoursSleep = totalHoursSleep;
    }

    public double getAverageHr()
    {
        return AverageHr;
    }

    public void setAverageHr(double averageHr)
    {
        AverageHr = averageHr;
    }

    public int getBaselineCalories()
    {
        return BaselineCalories;
    }

    public void setBaselineCalories(int baselineCalories)
    {
        BaselineCalories = baselineCalories;
    }

    public int getBaselineHydration()
    {
        return BaselineHydration;
    }

    public void setBaselineHydration(int baselineHydration)
    {
        BaselineHydration = baselineHydration;
    }

    public int getBaselineSleep()
    {
        return BaselineSleep;
    }

    public void setBaselineSleep(int baselineSleep)
    {
        BaselineSleep = baselineSleep;
    }

    public int getBaselineHr()
    {
        return BaselineHr;
    }

    public void setBaselineHr(int baselineHr)
    {
        BaselineHr = baselineHr;
    }

    public List<FoodFavorite> getFoodFavorites()
    {
        return FoodFavorites;
    }

    public void setFoodFavorites(List<FoodFavorite> foodFavorites)
    {
        FoodFavorites = foodFavorites;
    }

    public double getPostWeight() {
        return PostWeight;
    }

    public void setPostWeight(double postWeight) {
        PostWeight = postWeight;
    }

    public double getPreWeight() {
        return PreWeight;
    }

    public void setPreWeight(double preWeight) {
        PreWeight = preWeight;
    }

    public int getWeightDifference() {
        return WeightDifference;
    }

    public void setWeightDifference(int weightDifference) {
        WeightDifference = weightDifference;
    }

    public String getWeightDescription() {
        return WeightDescription;
    }

    public void setWeightDescription(String weightDescription) {
        WeightDescription = weightDescription;
    }

    /**
     * Gives the absolute difference, truncated toward zero by the cast: total 2350.7 against
     * baseline 2000 gives 350, and total 1800.4 against 2000 gives 199. The sign is lost;
     * getCaloriesColor shows which side the total is on.
     */
    public int getCaloriesCalculated()
    {
        if(getTotalCalories() > getBaselineCalories())
        {
            return (int)(getTotalCalories() - getBaselineCalories());
        }
        return (int)(getBaselineCalories() - getTotalCalories());
    }

    /**
     * Same absolute-gap rule, comparing TotalBottles with BaselineHydration: 2.5 bottles against 4
     * gives 1.
     */
    public int getBottlesCalculated()
    {
        if(getTotalBottles() > getBaselineHydration())
        {
            return (int)(getTotalBottles() - getBaselineHydration());
        }
        return (int)(getBaselineHydration() - getTotalBottles());
    }

    /**
     * Same rule for sleep hours: 6.8 against a baseline of 8 gives 1.
     */
    public int getSleepCalculated()
    {
        if(getTotalHoursSleep() > getBaselineSleep())
        {
            return (int)(getTotalHoursSleep() - getBaselineSleep());
        }
        return (int)(getBaselineSleep() - getTotalHoursSleep());
    }

    /**
     * Red only when the total falls short of the baseline; a total equal to or above it gets the
     * green rgb(52, 119, 69). The bottle and sleep colors follow the same rule.
     */
    public int getCaloriesColor()
    {
        if(getBaselineCalories() > getTotalCalories())
        {
            return Color.RED;
        }
        return Color.rgb(52, 119, 69);
    }

    public int getBottlesColor()
    {
        if(getBaselineHydration() > getTotalBottles())
        {
            return Color.RED;
        }
        return Color.rgb(52, 119, 69);
    }

    public int getSleepColor()
    {
        if(getBaselineSleep() > getTotalHoursSleep())
        {
            return Color.RED;
        }
        return Color.rgb(52, 119, 69);
    }

    /**
     * A zero average returns white before any baseline check. Unlike the other colors, exceeding
     * the baseline is red here, and an average at or below it is green.
     */
    public int getHrColor()
    {
        if(getAverageHr() == 0d)
        {
            return Color.WHITE;
        }
        if(getAverageHr() > getBaselineHr())
        {
            return Color.RED;
        }
        return Color.rgb(52, 119, 69);
    }

    /**
     * True only when both weights are nonzero, the difference is nonzero and a description exists;
     * a negative difference still counts.
     */
    public boolean getHasWeightDifference()
    {
        return getPreWeight() != 0d && getPostWeight() != 0d && getWeightDifference() != 0 && getWeightDescription() != null;
    }

    /**
     * With WeightDescription "gained" and WeightDifference 3 this returns "You gained 3 lbs
     * Yesterday"; otherwise it returns null, which callers must handle.
     */
    public String getWeightDifferenceDescription()
    {
        if(getHasWeightDifference() == false)
            return null;

        return String.format("You %s %d lbs Yesterday", getWeightDescription(), getWeightDifference());
    }
}
