/*
 * Main hub screen showing a card of baseline figures (calories, water bottles, sleep hours,
 * average heart rate) above a menu list that opens the app's other screens. onCreate wires the
 * list and the card's tap targets, calls init() to build the services, and then asks CustomService
 * for the player's teams. onResume asks for the baseline and, when health data acquisition is
 * enabled, either requests fitness permission or reads fitness history. Results arrive in the
 * @Subscribe methods. The baseline fills the card and is kept in measurementBaseline, which the
 * calorie dialog and showWeightDifference read later, and post events trigger a fresh baseline
 * fetch so the card updates after logging.
 */
package com.elralix.playtofeet.activities.menus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.activities.DietSummaryActivity;
import com.elralix.playtofeet.activities.GeneralSettingsActivity;
import com.elralix.playtofeet.activities.HeartRateActivity;
import com.elralix.playtofeet.activities.TeamConversationsActivity;
import com.elralix.playtofeet.events.GetBaselineEvent;
import com.elralix.playtofeet.events.GetBiometricsEvent;
import com.elralix.playtofeet.events.GetPlayerTeamsEvent;
import com.elralix.playtofeet.events.PostEvent;
import com.elralix.playtofeet.events.PostFoodIntakeMeasurementsEvent;
import com.elralix.playtofeet.models.FoodFavorite;
import com.elralix.playtofeet.models.FoodIntakeMeasurement;
import com.elralix.playtofeet.models.HydrationMeasurement;
import com.elralix.playtofeet.models.ItemClickSupport;
import com.elralix.playtofeet.models.MeasurementBaseline;
import com.elralix.playtofeet.models.MenuItem;
import com.elralix.playtofeet.models.MenuItemAdapter;
import com.elralix.playtofeet.models.PlayerTeam;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.models.SleepMeasurement;
import com.elralix.playtofeet.services.CustomService;
import com.elralix.playtofeet.services.FitnessService;

import edu.misania.tachl.mobileCMS.events.ItemEvent;
import edu.misania.tachl.mobileCMS.models.ItemReceiptAction;
import edu.misania.tachl.mobileCMS.models.Menu;
import edu.misania.tachl.mobileCMS.models.Navigation;
import edu.misania.tachl.mobileCMS.services.ItemService;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;
import edu.misania.tachl.mobileCMS.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class MainMenuActivity extends ItemActivity {

    ContentFragment contentFragment;
    Toolbar toolbar;
    RecyclerView.Adapter recyclerAdapter;
    RecyclerView.LayoutManager recyclerLayoutManager;
    RecyclerView recyclerView;
    CardView baselineCardView;
    TextView caloriesTv;
    TextView waterTv;
    TextView sleepTv;
    TextView hrTv;
    /**
     * Null until the first onGetBaseline, then replaced by each later baseline event; read by the
     * calorie quick-entry dialog and by showWeightDifference.
     */
    MeasurementBaseline measurementBaseline;


    // Common objects
    CustomService customService;
    ItemService itemService;
    SettingsManager settingsManager;
    FitnessService fitnessService;
    /**
     * Starts false and is set only in onActivityResult; nothing here resets it, so it holds for
     * the life of this activity instance.
     */
    boolean fitPermissionDeclined;
    Bundle savedInstanceState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        this.savedInstanceState = savedInstanceState;

        baselineCardView = findViewById(R.id.cardView);
        caloriesTv = findViewById(R.id.caloriesTextView);
        waterTv = findViewById(R.id.waterTextView);
        sleepTv = findViewById(R.id.sleepTextView);
        hrTv = findViewById(R.id.heartTextView);

        // Order matters: the click handler below chooses the destination by list position, so
        // adding or moving an entry here needs the same change in its switch.
        ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>() {{
            add(new MenuItem("Check In", R.drawable.checkin_icon));
            add(new MenuItem("Diet/Intake", R.drawable.food_icon));
            add(new MenuItem("Heart Rate", R.drawable.heart_icon));
            add(new MenuItem("Summary", R.drawable.pie_chart_icon));
            add(new MenuItem("Team Chat", R.drawable.chat_icon));
            add(new MenuItem("Polling", R.drawable.bar_chart_icon));
        }};


        recyclerView = findViewById(R.id.recyclerView);
        recyclerAdapter = new MenuItemAdapter(menuItems, this);
        recyclerLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerAdapter);

        // Positions 0 to 4 start a screen directly, position 5 requests a content item
        // asynchronously instead, and any other position does nothing.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                switch (position) {
                    case 0:
                        Intent checkinIntent = new Intent(getApplicationContext(), CheckInMenuActivity.class);
                        startActivity(checkinIntent);
                        break;
                    case 1:
                        Intent dietIntent = new Intent(getApplicationContext(), DietSummaryActivity.class);
                        startActivity(dietIntent);
                        break;
                    case 2:
                        Intent hrIntent = new Intent(getApplicationContext(), HeartRateActivity.class);
                        startActivity(hrIntent);
                        break;
                    case 3:
                        Intent summaryIntent = new Intent(getApplicationContext(), SummaryMenuActivity.class);
                        startActivity(summaryIntent);
                        break;
                    case 4:
                        Intent teamIntent = new Intent(getApplicationContext(), TeamConversationsActivity.class);
                        startActivity(teamIntent);
                        break;
                    case 5:
                        // The overlay stays up until onGetItem receives the requested item and
                        // hides it.
                        showLoadingOverlay(true);

                        // The Menu and Navigation built here travel with the request; the fetched
                        // item comes back as an ItemEvent to onGetItem, which opens it through
                        // NavigationHelper.
                        Menu startingMenu = new Menu();
                        startingMenu.setRootItem(true);
                        startingMenu.setFirstItem(false);
                        Navigation navigation = new Navigation();
                        navigation.setNavigationTypeId(1);
                        navigation.setTransitionTypeId(1);

                        // Polling content item
                        itemService.getItem(103, ItemReceiptAction.NavigateToItem, navigation, startingMenu);

                        break;
                    default:
                        break;
                }
            }
        });

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LinearLayout caloriesLayout = findViewById(R.id.caloriesLayout);
        LinearLayout waterLayout = findViewById(R.id.waterLayout);
        LinearLayout sleepLayout = findViewById(R.id.sleepLayout);
        LinearLayout heartLayout = findViewById(R.id.heartLayout);

        // Quick food logging: lists up to five favorites from the stored baseline and posts the
        // tapped one as a one-element food intake list.
        caloriesLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final List<FoodFavorite> foodFavorites = measurementBaseline.getFoodFavorites();
                        List<String> foods = new ArrayList<>();

                        // With no favorites, no dialog is shown at all.
                        if (foodFavorites.size() == 0) {
                            return;
                        }

                        // Offer at most the first five favorites
                        for (int i = 0; i < foodFavorites.size(); i++) {
                            foods.add(foodFavorites.get(i).food_name);

                            // Breaking after index 4 caps the list at five names; for example,
                            // eight favorites yield only indices 0 through 4.
                            if (i == 4) {
                                break;
                            }
                        }

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainMenuActivity.this);
                        alertDialogBuilder.setTitle("Food Eaten");
                        alertDialogBuilder.setSingleChoiceItems(foods.toArray(new CharSequence[foods.size()]), 0, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes foodFavorites directly, because the names were
                                // added in that list's order starting at 0, so a dialog row and
                                // its favorite line up.
                                FoodFavorite foodFavorite = foodFavorites.get(which);

                                List<FoodIntakeMeasurement> foodIntakeMeasurements = new ArrayList<>();
                                foodIntakeMeasurements.add(new FoodIntakeMeasurement(foodFavorite));

                                // Tapping a row posts at once; there is no separate confirm
                                // button.
                                customService.postFoodIntakeMeasurements(foodIntakeMeasurements);
                                dialog.dismiss();
                            }
                        });
                        // The positive button leads to the full diet screen for foods beyond the
                        // five shown.
                        alertDialogBuilder.setPositiveButton("Go To Search", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getApplicationContext(), DietSummaryActivity.class);
                                startActivity(intent);
                            }
                        });
                        alertDialogBuilder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.create();
                        alertDialogBuilder.show();
                    }
                }
        );

        waterLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bottle count is the row index plus one: picking "3 Bottles" gives
                        // which = 2 and posts HydrationMeasurement(3), so posted values run from 1
                        // to 5.
                        CharSequence[] bottleTexts = new CharSequence[]{"1 Bottle", "2 Bottles", "3 Bottles", "4 Bottles", "5 Bottles"};
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainMenuActivity.this);
                        alertDialogBuilder.setTitle("Bottles Drank");
                        alertDialogBuilder.setSingleChoiceItems(bottleTexts, 0, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                customService.postHydrationMeasurement(new HydrationMeasurement(which + 1));
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.create();
                        alertDialogBuilder.show();
                    }
                }
        );

        sleepLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same mapping as the water dialog: "1 Hour" is which = 0 and posts
                        // SleepMeasurement(1), up to 5 hours for the last row.
                        CharSequence[] timeSlept = new CharSequence[]{"1 Hour", "2 Hours", "3 Hours", "4 Hours", "5 Hours"};
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainMenuActivity.this);
                        alertDialogBuilder.setTitle("Hours Slept");
                        alertDialogBuilder.setSingleChoiceItems(timeSlept, 0, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                customService.postSleepMeasurement(new SleepMeasurement(which + 1));
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.create();
                        alertDialogBuilder.show();
                    }
                }
        );

        // Tapping the heart figure opens the same screen as menu position 2.
        heartLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent hrIntent = new Intent(getApplicationContext(), HeartRateActivity.class);
                        startActivity(hrIntent);
                    }
                }
        );

        // init() must run before the next line because it creates customService; the answer to the
        // team request is handled in onGetPlayerTeams.
        init();

        customService.getPlayerTeams();
    }

    @Override
    protected void init() {
        super.init();

        customService = new CustomService(this, getAppSettings());
        itemService = new ItemService(this, getAppSettings());
        settingsManager = new SettingsManager();
        fitnessService = new FitnessService(this, customService);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (contentFragment != null) {
        }

        // Fetched on every resume, so returning from another screen refreshes the card through
        // onGetBaseline.
        customService.getBaseline();

        // With acquisition on there are three outcomes. If not authorized and not yet declined, it
        // asks for fitness permission, with the answer coming to onActivityResult. If authorized,
        // it reads history. If not authorized after a decline, it does nothing.
        if (settingsManager.getHealthDataAcquisition(this)) {
            if (!fitnessService.authenticatedApi() && !fitPermissionDeclined) {
                GoogleSignIn.requestPermissions(
                        this,
                        FitnessService.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                        GoogleSignIn.getLastSignedInAccount(this),
                        fitnessService.fitnessOptions());
            } else if (fitnessService.authenticatedApi()) {
                fitnessService.readHistoryData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();

        // Settings first loads biometrics; onGetBiometrics hides this overlay and then opens the
        // settings screen.
        if (id == R.id.action_settings) {
            showLoadingOverlay(true);
            customService.getBiometrics();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful result reads history. After a cancelled permission request the next
        // onResume does not ask again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FitnessService.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE:
                    // Authorization is checked again before reading, rather than relying on the OK
                    // result alone.
                    if (fitnessService.authenticatedApi()) {
                        fitnessService.readHistoryData();
                    }
                    break;
                default:
            }
        } else if (requestCode == FitnessService.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
            fitPermissionDeclined = true;
        }
    }

    @Subscribe
    public void onGetItem(ItemEvent itemEvent) {
        // Hides the overlay shown when the Polling entry was tapped, then opens the received item.
        showLoadingOverlay(false);

        NavigationHelper.startItemActivity(this, itemEvent.getItem());
    }

    /**
     * This is the event callback for getBiometrics
     *
     * @param getBiometricsEvent
     */
    @Subscribe
    public void onGetBiometrics(GetBiometricsEvent getBiometricsEvent) {
        showLoadingOverlay(false);

        Intent settingsIntent = new Intent(this, GeneralSettingsActivity.class);

        // The extra is attached only when biometrics came back; the settings screen opens either
        // way.
        if (getBiometricsEvent.getBiometrics() != null) {
            settingsIntent.putExtra("Biometrics", getBiometricsEvent.getBiometrics());
        }

        startActivity(settingsIntent);
    }

    /**
     * This is the event callback for getBaseline
     *
     * @param getBaselineEvent
     */
    @Subscribe
    public void onGetBaseline(GetBaselineEvent getBaselineEvent) {
        // Reveals the card once baseline data is in hand.
        baselineCardView.setVisibility(View.VISIBLE);

        measurementBaseline = getBaselineEvent.getMeasurementBaseline();

        // Locale.US keeps the digits in ASCII whatever the device locale.
        caloriesTv.setText(String.format(Locale.US, "%d", measurementBaseline.getCaloriesCalculated()));
        caloriesTv.setTextColor(measurementBaseline.getCaloriesColor());
        waterTv.setText(String.format(Locale.US, "%d", measurementBaseline.getBottlesCalculated()));
        waterTv.setTextColor(measurementBaseline.getBottlesColor());
        sleepTv.setText(String.format(Locale.US, "%d", measurementBaseline.getSleepCalculated()));
        sleepTv.setTextColor(measurementBaseline.getSleepColor());
        // The cast to int drops any fraction, so an average of 72.9 displays as "72".
        hrTv.setText(String.format(Locale.US, "%d", (int) measurementBaseline.getAverageHr()));
        hrTv.setTextColor(measurementBaseline.getHrColor());
    }


    /**
     * This is the event callback for getPlayerTeams
     *
     * @param getPlayerTeamsEvent
     */
    @Subscribe
    public void onGetPlayerTeams(final GetPlayerTeamsEvent getPlayerTeamsEvent) {
        // Four cases. No teams does nothing. One team is stored and the weight dialog follows.
        // Several teams with a saved team id other than 0 store the match. Several teams with no
        // saved id ask the user to pick.
        if (getPlayerTeamsEvent.getPlayerTeams().size() != 0) {
            if (getPlayerTeamsEvent.getPlayerTeams().size() > 1) {
                if (settingsManager.getTeamId(this) != 0) {
                    // If several teams share the saved id the last one wins; if none matches,
                    // nothing is stored, yet the weight dialog is still offered.
                    for (PlayerTeam team : getPlayerTeamsEvent.getPlayerTeams()) {
                        if (team.getTeamId() == settingsManager.getTeamId(this)) {
                            settingsManager.setPlayerTeam(team, this);
                        }
                    }
                    showWeightDifference();
                } else {
                    List<String> teams = new ArrayList<>();
                    for (PlayerTeam team : getPlayerTeamsEvent.getPlayerTeams()) {
                        teams.add(team.getName());
                    }
                    // Set once a team has been chosen so dismissing keeps that choice
                    final boolean[] teamChosen = {false};
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle("Select Team");
                    alertDialogBuilder.setSingleChoiceItems(teams.toArray(new CharSequence[teams.size()]), 0, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes the event's list directly because the names were added
                            // in that list's order.
                            PlayerTeam team = getPlayerTeamsEvent.getPlayerTeams().get(which);
                            settingsManager.setPlayerTeam(team, MainMenuActivity.this);
                            teamChosen[0] = true;
                            dialog.dismiss();
                            showWeightDifference();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismissing stores the first team rather than leaving none stored.
                            PlayerTeam team = getPlayerTeamsEvent.getPlayerTeams().get(0);
                            settingsManager.setPlayerTeam(team, MainMenuActivity.this);
                            teamChosen[0] = true;
                            dialog.dismiss();
                            showWeightDifference();
                        }
                    });
                    // Falls back to the first team when the dialog is closed without a choice
                    alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Both button handlers call dismiss(), which also fires this listener;
                            // the flag stops it from overwriting their choice with the first team.
                            if (teamChosen[0]) {
                                return;
                            }
                            PlayerTeam team = getPlayerTeamsEvent.getPlayerTeams().get(0);
                            settingsManager.setPlayerTeam(team, MainMenuActivity.this);
                        }
                    });
                    alertDialogBuilder.create();
                    alertDialogBuilder.show();
                }
            } else {
                // A lone team is stored without asking.
                PlayerTeam team = getPlayerTeamsEvent.getPlayerTeams().get(0);
                settingsManager.setPlayerTeam(team, this);
                showWeightDifference();
            }
        }
    }

    /**
     * Any PostEvent triggers a new baseline fetch so the card reflects the entry just logged.
     */
    @Subscribe
    public void onPostEvent(PostEvent postEvent) {
        customService.getBaseline();
    }

    /**
     * Food intake posts arrive as their own event type and get the same baseline refresh.
     */
    @Subscribe
    public void onFoodPost(PostFoodIntakeMeasurementsEvent foodIntakeMeasurementsEvent) {
        customService.getBaseline();
    }

    /**
     * Nothing is shown without a baseline or a description. Because teams are requested in
     * onCreate and the baseline in onResume, a team result handled before the first baseline event
     * produces no dialog.
     */
    public void showWeightDifference() {
        if (measurementBaseline != null && measurementBaseline.getWeightDifferenceDescription() != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Yesterday");
            alertDialogBuilder.setMessage(measurementBaseline.getWeightDifferenceDescription());
            alertDialogBuilder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.create();
            alertDialogBuilder.show();
        }
    }
}
