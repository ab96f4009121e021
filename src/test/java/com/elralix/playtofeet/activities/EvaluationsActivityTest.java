/*
 * Opens the seeded player's coach evaluations through the application's CMS item intent, waits
 * until the list has an adapter, and then renders every adapter position into one line of text.
 * The test compares those lines with the two seeded sessions. Each row is flattened by text(), so
 * date headers, rating rows and comment footers all become comparable strings. The expected dates
 * are worked out from today's calendar, so the seed's sessions have to be dated relative to now.
 */
package com.elralix.playtofeet.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.MyApplication;
import com.elralix.playtofeet.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import edu.misania.tachl.mobileCMS.models.CustomItem;

import static org.junit.Assert.assertEquals;

/**
 * The seeded player's coach evaluations, opened as CMS item 152 opens them.
 */
public class EvaluationsActivityTest extends BackendTest {

    @Test
    public void showsEachSessionAsADatedGroupWithItsRatingsAndComment() {
        logIn(PLAYER, PASSWORD);
        CustomItem item = new CustomItem();
        item.ItemId = 152;
        // The application picks the screen for the item, and only ItemId is set on it.
        Intent intent = ((MyApplication) RuntimeEnvironment.getApplication()).getCustomItemIntent(item);
        EvaluationsActivity activity = Robolectric.buildActivity(EvaluationsActivity.class, intent).setup().get();

        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The adapter appears only once the data has loaded, so counting rows earlier could see
        // none or no adapter.
        waitUntil(() -> recyclerView.getAdapter() != null);

        // Each row as the adapter draws it.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creating and binding holders by hand renders every position without a layout pass,
            // whatever size the RecyclerView has under Robolectric.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(text(holder.itemView));
        }

        // The seed dates the two sessions 2 and 9 days ago, at 17:00 local time.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -2);
        String newer = day.format(calendar.getTime());
        // Moving back 7 more days goes from 2 days ago to 9 days ago; the expected list puts the
        // newer session first.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        String older = day.format(calendar.getTime());
        assertEquals(Arrays.asList(
                newer,
                "Speed | 4", "Ball Control | 3", "Passing | 4", "Fitness | 5",
                "Coach Comment: Sharper passing this week; keep working on your first touch.",
                older,
                "Speed | 4", "Ball Control | 2", "Passing | 3", "Fitness | 4",
                "Coach Comment: Good fitness. Work on ball control under pressure."), rows);
    }

    /** The texts of a row's TextViews, joined by " | ". */
    private static String text(View row) {
        StringBuilder text = new StringBuilder();
        for (int id : new int[] {R.id.tv_header, R.id.tv_criteria, R.id.tv_rating, R.id.tv_footer}) {
            TextView view = (TextView) row.findViewById(id);
            if (view != null) {
                // A separator goes in only between views that exist, e.g. a rating row with
                // criteria "Speed" and rating "4" gives "Speed | 4", and a header row with only
                // tv_header gives just its date.
                text.append(text.length() == 0 ? "" : " | ").append(view.getText());
            }
        }
        return text.toString();
    }
}
