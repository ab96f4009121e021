/*
 * Binds a list of food intake measurements to rows showing each food's name and total calories.
 * DietSummaryActivity builds a new instance whenever the shown list changes and uses getItem to
 * find the tapped or swiped row.
 */
package com.elralix.playtofeet.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.models.FoodIntakeMeasurement;

import java.util.List;
import java.util.Locale;

class DietSummaryAdapter extends RecyclerView.Adapter<DietSummaryAdapter.ViewHolder> {

    private Context context;
    /**
     * Holds the caller's list by reference, so later changes to that same list show up after a
     * notify call.
     */
    private List<FoodIntakeMeasurement> foods;

    public DietSummaryAdapter(List<FoodIntakeMeasurement> foods, Context context) {
        this.foods = foods;
        this.context = context;
    }

    public FoodIntakeMeasurement getItem(int position) {
        // Positions come from the RecyclerView and index straight into the list.
        return foods.get(position);
    }

    @Override
    public DietSummaryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.diet_summary_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DietSummaryAdapter.ViewHolder holder, int position) {

        final FoodIntakeMeasurement food = foods.get(position);

        holder.foodTV.setText(food.getFoodName());
        // getTotalCalories is printed with %d, so it must return an integral type.
        holder.caloriesTV.setText(String.format(Locale.US, "Calories: %d", food.getTotalCalories()));


    }

    @Override
    public int getItemCount() {
        return foods.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView foodTV;
        public TextView caloriesTV;

        public ViewHolder(View v) {
            super(v);

            foodTV = v.findViewById(R.id.tv_food_name);
            caloriesTV = v.findViewById(R.id.tv_calories);

        }
    }
}
