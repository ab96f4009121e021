/*
 * Shows the home screen: a baseline card with calories, water bottles, sleep hours and heart rate,
 * plus a menu list loaded as item 1. Tapping a card cell opens a quick-entry dialog that posts a
 * measurement through CustomService, or it navigates to another item. Each post event leads to a
 * new baseline fetch, which redraws the card. Results arrive later as EventBus events handled by
 * the @Subscribe methods, so fields such as menu and measurementBaseline stay null until their
 * event lands. On resume it may request Google Fit permissions or read fitness history, and when
 * teams arrive it stores the player's team in SettingsManager.
 */
package com.elralix.playtofeet.activities.menus;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.activities.GeneralSettingsActivity;
import com.elralix.playtofeet.events.GetBaselineEvent;
import com.elralix.playtofeet.events.GetPlayerTeamsEvent;
import com.elralix.playtofeet.events.PostEvent;
import com.elralix.playtofeet.events.PostFoodIntakeMeasurementsEvent;
import com.elralix.playtofeet.models.FoodFavorite;
import com.elralix.playtofeet.models.FoodIntakeMeasurement;
import com.elralix.playtofeet.models.HydrationMeasurement;
import com.elralix.playtofeet.models.MeasurementBaseline;
import com.elralix.playtofeet.models.PlayerTeam;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.models.SleepMeasurement;
import com.elralix.playtofeet.services.CustomService;
import com.elralix.playtofeet.services.FitnessService;

import edu.misania.tachl.mobileCMS.events.ItemEvent;
import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.models.ItemReceiptAction;
import edu.misania.tachl.mobileCMS.models.Menu;
import edu.misania.tachl.mobileCMS.models.Navigation;
import edu.misania.tachl.mobileCMS.services.ItemService;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;
import edu.misania.tachl.mobileCMS.tools.menu.ListMenuFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("Registered")
public class CustomMainMenuActivity extends ItemActivity {

    ListMenuFragment listMenuFragment;
    Bundle savedInstanceState;

    ContentFragment contentFragment;

    Toolbar toolbar;
    Menu menu;

    // Custom Properties
    CardView baselineCardView;
    /**
     * Item passed in the launching Intent under the "item" extra and handed to setItem in init.
     */
    CustomItem customItem;

    TextView caloriesTv;
    TextView waterTv;
    TextView sleepTv;
    TextView hrTv;

    /**
     * Last baseline received in a GetBaselineEvent. It is null until the first one arrives, and
     * the calories dialog and showWeightDifference read it.
     */
    MeasurementBaseline measurementBaseline;
    SettingsManager settingsManager;

    // Services
    CustomService customService;
    ItemService itemService;
    FitnessService fitnessService;
    /**
     * Set when the Google Fit permission request comes back not OK, so onResume stops asking again
     * on each return to this screen.
     */
    boolean fitPermissionDeclined;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_main_menu);
        this.savedInstanceState = savedInstanceState;

        baselineCardView = findViewById(R.id.cardView);
        caloriesTv = findViewById(R.id.caloriesTextView);
        waterTv = findViewById(R.id.waterTextView);
        sleepTv = findViewById(R.id.sleepTextView);
        hrTv = findViewById(R.id.heartTextView);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LinearLayout caloriesLayout = findViewById(R.id.caloriesLayout);
        LinearLayout waterLayout = findViewById(R.id.waterLayout);
        LinearLayout sleepLayout = findViewById(R.id.sleepLayout);
        LinearLayout heartLayout = findViewById(R.id.heartLayout);

        // Quick food entry offers at most the first five favorites as a single-choice list, and
        // picking one posts it at once.
        caloriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<FoodFavorite> foodFavorites = measurementBaseline.getFoodFavorites();
                List<String> foodFavoriteNames = new ArrayList<>();

                // With no favorites the dialog is not shown at all.
                if (foodFavorites.size() == 0)
                    return;

                for (int i=0;i<foodFavorites.size();i++) {
                    foodFavoriteNames.add(foodFavorites.get(i).food_name);

                    // Breaking after index 4 caps the list at five names, so eight favorites give
                    // names 0 to 4. The names keep the list order, so a dialog row index is also
                    // an index into foodFavorites.
                    if (i == 4)
                        break;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(CustomMainMenuActivity.this);
                builder.setTitle("Food Eaten");
                // Row 0 is pre-checked, but nothing is posted until a row is actually tapped.
                builder.setSingleChoiceItems(foodFavoriteNames.toArray(new CharSequence[foodFavoriteNames.size()]), 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, final int i) {

                        final FoodFavorite foodFavorite = foodFavorites.get(i);
                        List<FoodIntakeMeasurement> foodIntakeMeasurements = new ArrayList<>();

                        // The tapped favorite is wrapped in a one-element list because
                        // postFoodIntakeMeasurements takes a list.
                        foodIntakeMeasurements.add(new FoodIntakeMeasurement(foodFavorite));

                        customService.postFoodIntakeMeasurements(foodIntakeMeasurements);

                        dialogInterface.dismiss();
                    }
                });

                builder.setPositiveButton("Go To Search", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Navigation navigation = new Navigation();

                        navigation.setNavigationTypeId(1);
                        navigation.setTransitionTypeId(1);

                        // Requests item 26 with NavigateToItem and passes the loaded menu. The
                        // resulting ItemEvent reaches onGetItem.
                        itemService.getItem(26, ItemReceiptAction.NavigateToItem, navigation, menu);

                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create();
                builder.show();
            }
        });

        waterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] bottleTexts = { "1 Bottle", "2 Bottles", "3 Bottles", "4 Bottles", "5 Bottles" };

                AlertDialog.Builder builder = new AlertDialog.Builder(CustomMainMenuActivity.this);
                builder.setTitle("Bottles Drank");
                builder.setSingleChoiceItems(bottleTexts, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The row index is zero-based, so "3 Bottles" at index 2 posts
                        // HydrationMeasurement(3).
                        customService.postHydrationMeasurement(new HydrationMeasurement(i + 1));

                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create();
                builder.show();
            }
        });

        sleepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CharSequence[] hourTexts = { "1 Hour", "2 Hours", "3 Hours", "4 Hours", "5 Hours" };

                AlertDialog.Builder builder = new AlertDialog.Builder(CustomMainMenuActivity.this);
                builder.setTitle("Hours Slept");
                builder.setSingleChoiceItems(hourTexts, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Same mapping as the water dialog: "1 Hour" at index 0 posts
                        // SleepMeasurement(1).
                        customService.postSleepMeasurement(new SleepMeasurement(i + 1));

                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create();
                builder.show();
            }
        });

        heartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation navigation = new Navigation();

                navigation.setNavigationTypeId(1);
                navigation.setTransitionTypeId(1);

                // Heart rate has no entry dialog; the tap only navigates to item 4.
                itemService.getItem(4, ItemReceiptAction.NavigateToItem, navigation, menu);
            }
        });

        // init creates customService and itemService, so it must run before the two requests
        // below. The click listeners above use those services only later, when tapped.
        init();

        // Item 1 comes back through onGetItem and becomes the root menu. Player teams come back
        // through onGetPlayerTeams.
        itemService.getItem(1);
        customService.getPlayerTeams();
    }

    @Override
    protected void init() {
        super.init();

        customItem = (CustomItem) getIntent().getSerializableExtra("item");
        customService = new CustomService(this, getAppSettings());
        itemService = new ItemService(this, getAppSettings());
        settingsManager = new SettingsManager();
        // FitnessService is given customService, so customService has to be built first.
        fitnessService = new FitnessService(this, customService);

        setItem(customItem);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (contentFragment != null) {

        }

        // The baseline is fetched again on every resume, so the card shows data entered on other
        // screens.
        customService.getBaseline();

        // Health data is used only when the user setting allows it. If Fit is not authorized and
        // was not refused earlier, permissions are requested and the answer arrives in
        // onActivityResult. If it is already authorized, history is read directly.
        if (settingsManager.getHealthDataAcquisition(this)) {

              if (!fitnessService.authenticatedApi() && !fitPermissionDeclined)
                  GoogleSignIn.requestPermissions(
                          this,
                          FitnessService.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                          GoogleSignIn.getLastSignedInAccount(this),
                          fitnessService.fitnessOptions());
              else if (fitnessService.authenticatedApi())
                  fitnessService.readHistoryData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            // Only the item is fetched here. The settings screen opens in onGetItem once item 146
            // arrives.
            itemService.getItem(146);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On OK, authorization is checked again before history is read. Any other result for the
        // Fit request code sets the decline flag.
        if (resultCode == RESULT_OK) {
            // The Google Fit permission request from onResume
            if (requestCode == FitnessService.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
                if (fitnessService.authenticatedApi()) {
                    fitnessService.readHistoryData();
                }
            }
        } else if (requestCode == FitnessService.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
            // A declined request is not asked again on each return to this screen.
            fitPermissionDeclined = true;
        }
    }

    /**
     * Handles every ItemEvent. A null item hides the loading overlay.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onGetItem(ItemEvent itemEvent) {
        if (itemEvent.getItem() != null) {
            if (itemEvent.getItem().getItemId() == 1) {
                menu = (Menu) itemEvent.getItem();
                menu.setRootItem(true);
                menu.setFirstItem(false);

                // After the activity is recreated, the fragment manager has already restored the
                // list fragment, so it is looked up rather than added. Adding it again would stack
                // a second copy.
                if (savedInstanceState == null) {
                    listMenuFragment = ListMenuFragment.newInstance(menu);
                    getSupportFragmentManager().beginTransaction().add(R.id.itemLayout, listMenuFragment).commit();
                } else
                    listMenuFragment = (ListMenuFragment) getSupportFragmentManager().findFragmentById(R.id.itemLayout);
            } else if (itemEvent.getItem().getItemId() == 26) {

                // For item 26 the overlay is shown only when the receipt action id is not 1.
                if (itemEvent.getItemReceiptAction().getItemReceiptActionIdId() != 1)
                    showLoadingOverlay(true);
            }

            // This is a separate if, not an else-if. Item 146 opens GeneralSettingsActivity with
            // the item passed as its "item" extra.
            if (itemEvent.getItem().getItemId() == 146) {
                Intent intent = new Intent(getApplicationContext(), GeneralSettingsActivity.class);
                intent.putExtra("item", itemEvent.getItem());
                startActivity(intent);
            }
        } else
            showLoadingOverlay(false);

    }

    @org.greenrobot.eventbus.Subscribe
    public void onGetBaseline(GetBaselineEvent baselineEvent) {

        // The card starts hidden and appears with the first baseline.
        baselineCardView.setVisibility(View.VISIBLE);

        measurementBaseline = baselineEvent.getMeasurementBaseline();

        // Locale.US keeps Western digits whatever the device locale is.
        caloriesTv.setText(String.format(Locale.US, "%d", measurementBaseline.getCaloriesCalculated()));
        caloriesTv.setTextColor(measurementBaseline.getCaloriesColor());

        waterTv.setText(String.format(Locale.US, "%d", measurementBaseline.getBottlesCalculated()));
        waterTv.setTextColor(measurementBaseline.getBottlesColor());

        sleepTv.setText(String.format(Locale.US, "%d", measurementBaseline.getSleepCalculated()));
        sleepTv.setTextColor(measurementBaseline.getSleepColor());

        // The int cast drops any fraction, so a fractional average such as 72.9 shows as 72.
        hrTv.setText(String.format(Locale.US, "%d", (int)measurementBaseline.getAverageHr()));
        hrTv.setTextColor(measurementBaseline.getHrColor());
    }

    /**
     * Picks the player's team. With no teams nothing changes, and a single team is stored
     * directly. With several teams and a saved team id, the matching team is stored again, and
     * nothing is stored if none matches. With several teams and a saved id of 0, the user chooses
     * in a dialog.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onGetPlayerTeams(final GetPlayerTeamsEvent getPlayerTeamsEvent) {

        if (getPlayerTeamsEvent.getPlayerTeams().size() != 0) {

            if (getPlayerTeamsEvent.getPlayerTeams().size() > 1) {
                if (settingsManager.getTeamId(this) != 0) {

                    for(PlayerTeam p : getPlayerTeamsEvent.getPlayerTeams()) {
                        if (p.getTeamId() == settingsManager.getTeamId(this)) {
                            settingsManager.setPlayerTeam(p, CustomMainMenuActivity.this);
                        }
                    }
                } else {

                    List<String> teamNames = new ArrayList<>();

                    for(PlayerTeam p : getPlayerTeamsEvent.getPlayerTeams()) {
                        teamNames.add(p.getName());
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(CustomMainMenuActivity.this);
                    builder.setTitle("Select Team");

                    builder.setSingleChoiceItems(teamNames.toArray(new CharSequence[teamNames.size()]), 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Row i maps to team i because the names were added in the same order
                            // as the event's list.
                            PlayerTeam playerTeam = getPlayerTeamsEvent.getPlayerTeams().get(i);

                            settingsManager.setPlayerTeam(playerTeam, CustomMainMenuActivity.this);

                            dialogInterface.dismiss();
                            showWeightDifference();
                        }
                    });
                    builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The Dismiss button falls back to the first team.
                            PlayerTeam playerTeam = getPlayerTeamsEvent.getPlayerTeams().get(0);

                            settingsManager.setPlayerTeam(playerTeam, CustomMainMenuActivity.this);

                            dialog.dismiss();
                            showWeightDifference();
                        }
                    });

                    // This listener fires on every dismissal, including after a row or the button
                    // is chosen. The guard relies on setPlayerTeam making getTeamId non-zero, so
                    // only a cancel by back press or outside tap reaches the fallback. The
                    // fallback stores the first team without showing the weight difference.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (settingsManager.getTeamId(CustomMainMenuActivity.this) != 0) return; // a row or Dismiss already chose

                            PlayerTeam playerTeam = getPlayerTeamsEvent.getPlayerTeams().get(0);

                            settingsManager.setPlayerTeam(playerTeam, CustomMainMenuActivity.this);
                        }
                    });

                    builder.create();
                    builder.show();
                }
            } else {

                PlayerTeam playerTeam = getPlayerTeamsEvent.getPlayerTeams().get(0);

                settingsManager.setPlayerTeam(playerTeam, this);
            }
        }
    }

    /**
     * A successful post refreshes the card through a new baseline fetch. Food posts have their own
     * event and do the same.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onPostEvent(PostEvent postEvent) {

        customService.getBaseline();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onFoodPost(PostFoodIntakeMeasurementsEvent postFoodIntakeMeasurementsEvent) {
        customService.getBaseline();
    }

    public void showWeightDifference() {
        // Shown only after a baseline has loaded and only if it has a description.
        if (measurementBaseline != null && measurementBaseline.getWeightDifferenceDescription() != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(CustomMainMenuActivity.this);
            builder.setTitle("Yesterday");
            builder.setMessage(measurementBaseline.getWeightDifferenceDescription());
            builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create();
            builder.show();
        }
    }
}
