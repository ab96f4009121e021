/*
 * Presents a two-entry menu for connecting external devices, each starting a different
 * authorization flow. The first entry opens an OAuth2 authorization page in a browser when a
 * client id is stored; the second hands control to the OpenAuthorize library. init runs the
 * signature lookup and builds the OpenAuthorize instance with its result callback, and
 * onActivityResult passes returned results to that instance so the callback can fire.
 * Authorization errors either send the user to a download page or show a modal error dialog, and
 * every outcome is written to the debug log.
 */
package com.elralix.playtofeet.activities.menus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.normezo.android.oauth.AuthResults;
import com.normezo.android.oauth.Callback;
import com.normezo.android.oauth.OpenAuthorize;
import com.normezo.android.oauth.Utils;
import com.normezo.android.oauth.entity.SingInfo;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.models.ItemClickSupport;
import com.elralix.playtofeet.models.MenuItem;
import com.elralix.playtofeet.models.MenuItemAdapter;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.services.ItemService;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;

import java.util.ArrayList;

/**
 * Menu for linking external devices: entry 0 opens Polar authorization in a browser, entry 1 runs
 * the Normezo OpenAuthorize flow.
 */
public class ConnectedDevicesMenuActivity extends ItemActivity {
    ContentFragment contentFragment;
    CustomService customService;
    ItemService itemService;
    SettingsManager settingsManager;
    Toolbar toolbar;
    Bundle savedInstanceState;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerLayoutManager;
    RecyclerView.Adapter recyclerAdapter;

    /**
     * Normezo code
     */
    private OpenAuthorize openAuthorize;

    /**
     * Passed to OpenAuthorize.targetApp and used for the signature lookup; onGetSignature replaces
     * it with getPackageName only when it is empty.
     */
    private String packageName = "com.elralix.playtofeet";
    /**
     * end Normezo code
     **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected_devices_menu);
        this.savedInstanceState = savedInstanceState;

        // Keep this order in step with the switch cases below; both entries share one icon, so
        // only the label tells them apart.
        ArrayList<MenuItem> menuItems =  new ArrayList<MenuItem>() {{
            add(new MenuItem("Polar", R.drawable.training_icon));
            add(new MenuItem("AmazFit", R.drawable.training_icon));
        }};

        recyclerView = findViewById(R.id.recyclerView);
        recyclerAdapter = new MenuItemAdapter(menuItems, this);
        recyclerLayoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerAdapter);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent intent = null;

                switch (position) {
                    case 0:
                        // Requires getAppSettings to return a SettingsManager, or the cast fails;
                        // with no client id stored the tap does nothing, and the id is read a
                        // second time to build the URL.
                        if (((SettingsManager) getAppSettings()).getPolarClientId(ConnectedDevicesMenuActivity.this) != null) {
                            // ACTION_VIEW with an https URI hands the authorization request to
                            // whichever app the system resolves, with the client id filled into
                            // the query.
                            intent = new Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse(String.format("https://flow.polar.com/oauth2/authorization?response_type=code&client_id=%s",
                                            ((SettingsManager) getAppSettings()).getPolarClientId(ConnectedDevicesMenuActivity.this))));
                            startActivity(intent);
                        }
                        break;

                    case 1:
                        /***
                         * start Normezo code
                         ***/
                        openAuthorize.targetApp(packageName);
                        // openAuthorize is created in init, which onCreate calls before any tap
                        // can occur; the outcome comes back through onActivityResult.
                        openAuthorize.startGetAccessToken(ConnectedDevicesMenuActivity.this);

                        break;
                }
            }
        });

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        init();
    }

    @Override
    protected void init() {
        super.init();
        customService = new CustomService(this, this.getAppSettings());
        itemService = new ItemService(this, this.getAppSettings());
        settingsManager = new SettingsManager();

        /**
         * start Normezo code
         ***/
        onGetSignature();

        // The callback set here receives every result, success or failure, once onActivityResult
        // forwards the returned data.
        openAuthorize = new OpenAuthorize(this)
                .setAppId("YOUR_NORMEZO_APP_ID")
                .secretEnable(false)
                .setAuthCallback(new Callback<AuthResults>() {
                    @Override
                    public void onResults(AuthResults result) {
                        String msg;
                        // On error the message combines the code and text, and on success it holds
                        // the expiry and token type; either way it only reaches the debug log.
                        if (result.hasError()) {

                            int errCode = result.getErrorCode();
                            msg = "Error code=" + errCode + " ," +
                                    "message=" + result.getErrorMessage();

                            switch (errCode) {
                                // Both codes take the same path, and every other code shows the
                                // generic dialog instead.
                                case 10014:
                                case 10010:
                                    // Send the user to download the companion app
                                    try {
                                        // A failure here, such as a null download URL or no app
                                        // able to open it, is caught and printed, so the callback
                                        // still reaches the log line.
                                        Uri uri = Uri.parse(openAuthorize.getDownloadUrl());
                                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                                .setData(uri);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    onError("Something went wrong, please try again later.");
                            }
                        } else {
                            msg = "Success expiresIn=" + result.getExpiresIn() + "," +
                                    "tokenType=" + result.getTokenType();
                        }
                        Log.d("DBG", msg);
                    }
                });
        /***
         * end Normezo code
         ***/
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * start Normezo code
     ***/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to openAuthorize whatever its request code; this is how
        // the flow started by startGetAccessToken reaches the callback set in init.
        super.onActivityResult(requestCode, resultCode, data);
        openAuthorize.onActivityResult(requestCode, resultCode, data);
    }

    public void onGetSignature() {
        // packageName starts non-empty, so this fallback applies only if the field has been
        // cleared before the call.
        if (TextUtils.isEmpty(packageName)) {
            packageName = getPackageName();
        }

        SingInfo singInfo = Utils.getSingInfo(getApplicationContext(), packageName);
        if (singInfo != null && !TextUtils.isEmpty(singInfo.keyHash)) {
        }
    }

    public void onError(String message) {
        // Back presses and outside touches cannot dismiss the dialog; the OK button, whose
        // listener does nothing extra, is the only way to close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * end Normezo code
     **/
}
