/*
 * Acts as the Android application object that the shared CMS library calls back into. It prepares
 * multidex and crash reporting at startup, hands out the login intent, maps numeric menu item ids
 * to the intents that open the app's screens, and supplies one lazily created settings object.
 * onCreate registers the instance on the default EventBus and then runs initAcra.
 * getCustomItemIntent reaches the settings through provideAppSettings when it needs the Polar
 * client id.
 */
package com.elralix.playtofeet;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.multidex.MultiDex;

import com.elralix.playtofeet.activities.CaloricIntakeChartActivity;
import com.elralix.playtofeet.activities.DietSearchActivity;
import com.elralix.playtofeet.activities.DietSummaryActivity;
import com.elralix.playtofeet.activities.EvaluationsActivity;
import com.elralix.playtofeet.activities.GeneralSettingsActivity;
import com.elralix.playtofeet.activities.HeartRateActivity;
import com.elralix.playtofeet.activities.HeartRateChartActivity;
import com.elralix.playtofeet.activities.InjuryReportActivity;
import com.elralix.playtofeet.activities.InjuryReportListActivity;
import com.elralix.playtofeet.activities.LoginActivity;
import com.elralix.playtofeet.activities.SleepChartActivity;
import com.elralix.playtofeet.activities.TeamConversationsActivity;
import com.elralix.playtofeet.activities.UsampResourceAcivity;
import com.elralix.playtofeet.activities.menus.CustomMainMenuActivity;
import com.elralix.playtofeet.models.CustomReportSender;
import com.elralix.playtofeet.models.SettingsManager;

import edu.misania.tachl.mobileCMS.events.BaseEvent;
import edu.misania.tachl.mobileCMS.models.Item;
import edu.misania.tachl.mobileCMS.providers.SettingsProvider;
import edu.misania.tachl.mobileCMS.tools.common.AppSettings;
import edu.misania.tachl.mobileCMS.tools.common.CustomApplication;
import edu.misania.tachl.mobileCMS.tools.common.ItemFragment;

import java.io.File;
import java.util.HashMap;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ReportsCrashes(
        formKey = ""
        )
public class MyApplication extends Application implements CustomApplication, SettingsProvider {


    /**
     * Assigned in initAcra, which onCreate calls, so it is null until the application has been
     * created.
     */
    public static Context appContext;
    /**
     * Process-wide and filled on the first provideAppSettings call. getCustomItemIntent casts it
     * to SettingsManager, so anything assigned here from elsewhere must be a SettingsManager.
     */
    public static AppSettings appSettings;

    /**
     * MultiDex.install runs here, before onCreate, so that classes kept in secondary dex files can
     * load on Android versions without built-in multidex support.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // EventBus rejects a subscriber that has no @Subscribe method, so this call depends on
        // onGetEvent being declared on this class.
        EventBus.getDefault().register(this);
        initAcra();
    }

    @Override
    public Intent getLoginIntent() {
        return new Intent(getApplicationContext(), LoginActivity.class);
    }

    /**
     * Picks the screen by item id. For example, id 65 opens HeartRateChartActivity with ChartType
     * "Session", and id 137 opens the same activity with "Summary". Any id not listed falls to the
     * default branch and opens LoginActivity.
     */
    @Override
    public Intent getCustomItemIntent(Item item) {
        Intent intent = null;
        switch (item.getItemId()){
            case 4:
                intent = new Intent(getApplicationContext(), HeartRateActivity.class);
                break;
            case 65:
                intent = new Intent(getApplicationContext(), HeartRateChartActivity.class);
                intent.putExtra("ChartType", "Session");
                break;
            case 137:
                intent = new Intent(getApplicationContext(), HeartRateChartActivity.class);
                intent.putExtra("ChartType", "Summary");
                break;
            case 153:
                intent = new Intent(getApplicationContext(), SleepChartActivity.class);
                break;
            case 26:
                intent = new Intent(getApplicationContext(), DietSummaryActivity.class);
                break;
            case 13:
                intent = new Intent(getApplicationContext(), DietSearchActivity.class);
                break;
            case 154:
                intent = new Intent(getApplicationContext(), CaloricIntakeChartActivity.class);
                break;
            case 148:
                intent = new Intent(getApplicationContext(), UsampResourceAcivity.class);
                break;
            case 45:
                intent = new Intent(getApplicationContext(), InjuryReportActivity.class);
                break;
            case 155:
                intent = new Intent(getApplicationContext(), InjuryReportListActivity.class);
                break;
            case 146:
                intent = new Intent(getApplicationContext(), GeneralSettingsActivity.class);
                break;
            case 152:
                intent = new Intent(getApplicationContext(), EvaluationsActivity.class);
                break;
            case 7:
                intent = new Intent(getApplicationContext(), TeamConversationsActivity.class);
                break;
            case 9:
                // With a client id, the id fills the %s slot of the authorization address and a
                // VIEW intent for it is returned. The break sits inside the if, so a null id falls
                // through into case 11.
                if ( (((SettingsManager) provideAppSettings()).getPolarClientId(this))!= null)
                {
                    String url = "https://flow.polar.com/oauth2/authorization?response_type=code&client_id=%s";
                    String authUrl = String.format(url, ((SettingsManager)provideAppSettings()).getPolarClientId(this));

                    intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(authUrl));
                    break;
                }
                // Without a Polar client id no intent is returned
            case 11:
                // Reached for id 11 and for id 9 when there is no client id, so callers of this
                // method must accept a null intent.
                intent = null;
                break;
            case 25:
                intent = new Intent(getApplicationContext(), CustomMainMenuActivity.class);
                break;
            default:
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                    break;

        }
        return intent;
    }

    @Override
    public AppSettings provideAppSettings() {
        // Created on the first call and then reused by every caller, including the SettingsManager
        // casts in getCustomItemIntent.
        if (appSettings == null){
            appSettings = new SettingsManager();
        }
        return appSettings;
    }

    private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        // Returns true when the package manager finds the package and false when it throws
        // NameNotFoundException. GET_ACTIVITIES asks for the package's activity list as well.
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Crash Reporting **/

    private void initAcra() {
        appContext = this;
        //* Initialize ACRA
        ACRA.init(this);//end init Acra

        new HashMap<String, String>().put("my_app_info", "custom data");

        // In ACRA's API, setReportSender replaces the senders registered so far, so reports go to
        // the CustomReportSender passed on the next line.
        ACRA.getErrorReporter().addReportSender(new CustomReportSender());
        ACRA.getErrorReporter().setReportSender(new CustomReportSender());
    }

    @Subscribe
    public void onGetEvent(BaseEvent event){

    }

    @Override
    public void LogOut(Context context) {

    }

    @Override
    public ItemFragment getCustomItemFragment(Item item) {
        return null;
    }

    @Override
    public Uri getUriForFile(Context context, File file) {
        return null;
    }
}
