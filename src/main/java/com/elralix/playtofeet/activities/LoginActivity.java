/*
 * Runs the sign-in screen: it checks an email and password, asks for a token, and then moves the
 * user on by reacting to server replies that arrive as EventBus events while the activity is
 * resumed. Once the token arrives, it stores the credentials, reports the push token and login
 * details, and asks for invite status. From there the user goes to the main menu, answers a team
 * invite, or first sets a new password. The goToSetup flag and the invitedTeams list carry state
 * between the password, invite and team-status handlers, so a user who has just set a password
 * goes to the setup screen instead. Failures are shown through onError dialogs.
 */
package com.elralix.playtofeet.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.activities.menus.MainMenuActivity;
import com.elralix.playtofeet.events.GetAppVersionEvent;
import com.elralix.playtofeet.events.GetBiometricsEvent;
import com.elralix.playtofeet.events.GetInviteStatusEvent;
import com.elralix.playtofeet.events.PostSetPasswordEvent;
import com.elralix.playtofeet.events.PostSetPasswordFailEvent;
import com.elralix.playtofeet.events.PostSetTeamStatusEvent;
import com.elralix.playtofeet.models.InviteStatus;
import com.elralix.playtofeet.models.PlayerInvite;
import com.elralix.playtofeet.models.SetPassword;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.events.ApiErrorEvent;
import edu.misania.tachl.mobileCMS.events.ApiLimitEvent;
import edu.misania.tachl.mobileCMS.events.ItemEvent;
import edu.misania.tachl.mobileCMS.events.TokenEvent;
import edu.misania.tachl.mobileCMS.models.DeviceToken;
import edu.misania.tachl.mobileCMS.models.Item;
import edu.misania.tachl.mobileCMS.models.LoginInfo;
import edu.misania.tachl.mobileCMS.models.TokenResponse;
import edu.misania.tachl.mobileCMS.services.AccountService;
import edu.misania.tachl.mobileCMS.services.ItemService;
import edu.misania.tachl.mobileCMS.services.UserService;
import edu.misania.tachl.mobileCMS.utils.DateUtils;
import edu.misania.tachl.mobileCMS.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends Activity {

    private AccountService accountService;
    private UserService userService;
    private CustomService customService;
    private EditText username;
    private EditText password;
    private Button loginBtn;
    private TextView forgotMyPasswordButton;
    private ProgressBar loadingSpinner;

    private TextInputLayout passwordInputLayout;
    /**
     * One store shared by all four services built in onCreate; it holds the user name, password,
     * tokens and client credentials read and written here.
     */
    private SettingsManager settingsManager;
    private Intent intent;
    private ItemService itemService;
    private Item item;
    /**
     * Filled only when the account's email is unconfirmed, and read later by onPostSetPassword to
     * offer an invite after the new password is saved; it can become null if the status has no
     * invite list, which is why onPostSetPassword checks it.
     */
    private List<PlayerInvite> invitedTeams = new ArrayList<>();
    /**
     * Set only once a new password has been saved, so onPostSetTeamStatus sends the user to setup
     * instead of the main menu.
     */
    private boolean goToSetup = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        item = getIntent().getParcelableExtra("item");

        setContentView(R.layout.activity_login);

        // All services get the same SettingsManager instance, so a token stored by onGetToken is
        // visible to later calls.
        settingsManager = new SettingsManager();
        itemService = new ItemService(this, settingsManager);
        accountService = new AccountService(this, settingsManager);
        userService = new UserService(this, settingsManager);
        customService = new CustomService(this, settingsManager);

        username = findViewById(R.id.email);
        password = findViewById(R.id.password);
        forgotMyPasswordButton = findViewById(R.id.forgotMyPasswordBtn);
        passwordInputLayout = findViewById(R.id.passwordInputLayout);
        loginBtn = findViewById(R.id.loginBtn);

        forgotMyPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Pre-fills the fields from stored settings; onGetToken clears the stored password after a
        // successful login.
        username.setText(settingsManager.getUserName(this));
        password.setText(settingsManager.getPassword(this));

        //Handles onclick of login button
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                //Inputs Validations
                boolean validUsername = validateUsername(username);
                // validateUsername runs on the line above so that both fields get their error
                // marks; putting it on the right of && here would skip it whenever the password
                // check fails.
                boolean valid = validatePassword(password) && validUsername;
                if (valid) {
                    // loadingSpinner is looked up later in onCreate, but clicks can only happen
                    // after onCreate returns, so it is set by then.
                    loadingSpinner.setVisibility(View.VISIBLE);
                    // The reply comes back as a TokenEvent handled by onGetToken, or as an
                    // ApiErrorEvent or ApiLimitEvent on failure.
                    accountService.getToken(username.getText().toString(),password.getText().toString(), settingsManager.getClientId(LoginActivity.this), settingsManager.getClientSecret(LoginActivity.this));
                }
            }
        });


        password.setTypeface(ResourcesCompat.getFont(this, R.font.default_font));
        passwordInputLayout.setTypeface(ResourcesCompat.getFont(this, R.font.default_font));
        //Loading Spiner
        loadingSpinner = findViewById(R.id.loadingSpinner);


        // Asks for camera access at launch using HeartRateActivity's request constants, only when
        // it is not already granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, HeartRateActivity.VIDEO_PERMISSIONS, HeartRateActivity.REQUEST_CAMERA);
        }

        // The answer is handled by onGetAppVersion; if it arrives while the activity is paused, it
        // is not delivered here.
        customService.getAppVersion();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means a paused activity gets none
        // of these events, and no handler runs after the screen is left.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onGetItem(ItemEvent event) {
        loadingSpinner.setVisibility(View.GONE);
        // Hides the spinner and passes the received item to NavigationHelper.
        NavigationHelper.startItemActivityAndClearContext(this, event.getItem());
    }

    @Subscribe
    public void onGetAppVersion(GetAppVersionEvent event) {
        if (event != null && event.getAppVersion() != null) {
            // An outdated version shows a dialog that cannot be cancelled and has no buttons, so
            // it stays over the screen.
            if (!event.getAppVersion().isCurrentVersion()) {
                AlertDialog.Builder bld = new AlertDialog.Builder(this);
                bld.setTitle("New App Version Available");
                bld.setMessage("Please update the app").setCancelable(false);
                AlertDialog alert = bld.create();
                alert.show();
            }
        }
    }


    @Subscribe
    public void onGetInviteStatus(final GetInviteStatusEvent event) {
        loadingSpinner.setVisibility(View.GONE);
        // A null status skips all invite and password steps and goes straight to the main menu,
        // closing this screen.
        if (event.getInviteStatus() == null) {
            Intent intent = new Intent(this, MainMenuActivity.class);
            startActivity(intent);
            finish();

        } else {
            final InviteStatus inviteStatus = event.getInviteStatus();
            // A confirmed email with no invites (null or empty list) also goes to the main menu.
            if (inviteStatus.isEmailConfirmed()) {
                if (inviteStatus.getPlayerInvites() == null || inviteStatus.getPlayerInvites().isEmpty()) {
                    Intent intent = new Intent(this, MainMenuActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Only the first invite is offered; any further entries in the list are not
                    // prompted here.
                    final PlayerInvite playerInvite = inviteStatus.getPlayerInvites().get(0);
                    AlertDialog.Builder adb = new AlertDialog.Builder(this);
                    adb.setTitle("Invited to team: " + playerInvite.getTeamName());
                    adb.setMessage(playerInvite.getCustomMessage());

                    adb.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Accept and Decline both post the same invite object with the
                            // accepted flag set, and onPostSetTeamStatus continues the flow;
                            // goToSetup is still false on this path, so the user ends at the main
                            // menu.
                            playerInvite.setAccepted(true);
                            customService.postPlayerInvite(playerInvite);
                            loadingSpinner.setVisibility(View.VISIBLE);
                            dialog.dismiss();

                        }
                    });

                    adb.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            playerInvite.setAccepted(false);
                            customService.postPlayerInvite(playerInvite);
                            loadingSpinner.setVisibility(View.VISIBLE);
                            dialog.dismiss();


                        }
                    });

                    adb.show();
                }

            } else {
                // create new password
                invitedTeams = inviteStatus.getPlayerInvites();
                // An unconfirmed email means the user must create a password first; the invites
                // saved on the line above are offered after onPostSetPassword.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setTitle("Create new password");
                View savePasswordView = LayoutInflater.from(this).inflate(R.layout.dialog_password_layout, findViewById(android.R.id.content), false);
                final EditText input = savePasswordView.findViewById(R.id.password);

                alert.setView(savePasswordView);

                alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Requires at least 6 characters, the same limit as validatePassword:
                        // "abcde" (5) is rejected, "abcdef" is sent.
                        if(input.getText().toString().length()>5){
                            SetPassword setPassword = new SetPassword();
                            setPassword.setNewPassword(input.getText().toString());
                            // The same text fills both fields, since the dialog has a single
                            // input.
                            setPassword.setConfirmPassword(input.getText().toString());
                            // Clears the stored password before the new one is posted, so the old
                            // value is not pre-filled next time.
                            settingsManager.setPassword(LoginActivity.this, null);
                            customService.postSetPassword(setPassword);
                            loadingSpinner.setVisibility(View.VISIBLE);
                            dialog.dismiss();

                        }else{
                            onError("Please verify that your password has at least 6 characters.");
                        }
                    }
                });

                alert.show();
            }
        }
    }


    @Subscribe
    public void onPostSetPassword(PostSetPasswordEvent event){
        // Marks that a new password was set; onPostSetTeamStatus reads this to pick setup instead
        // of the main menu.
        goToSetup = true;
        if (invitedTeams != null && !invitedTeams.isEmpty()) {
            // As in onGetInviteStatus, only the first saved invite is shown; answering it leads to
            // onPostSetTeamStatus, which now goes to setup because goToSetup is true.
            final PlayerInvite playerInvite = invitedTeams.get(0);
            loadingSpinner.setVisibility(View.GONE);
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("Invited to team: " + playerInvite.getTeamName());
            adb.setMessage(playerInvite.getCustomMessage());
            adb.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    playerInvite.setAccepted(true);
                    customService.postPlayerInvite(playerInvite);
                    loadingSpinner.setVisibility(View.VISIBLE);
                    dialog.dismiss();

                }
            });

            adb.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    playerInvite.setAccepted(false);
                    customService.postPlayerInvite(playerInvite);
                    loadingSpinner.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
            });

            adb.show();
        } else {
            //TODO check this step
            loadingSpinner.setVisibility(View.VISIBLE);
            // With no invites there is no team-status step, so biometrics are fetched right away
            // and onGetBiometrics opens setup.
            customService.getBiometrics();
        }
    }

    @Subscribe
    public void onPostSetPasswordFail(PostSetPasswordFailEvent event) {
        loadingSpinner.setVisibility(View.GONE);
        onError("Create password failed. Please verify that your password has at least 6 characters.");
    }

    @Subscribe
    public void onPostSetTeamStatus(PostSetTeamStatusEvent event) {
        // True only after onPostSetPassword, so first-time users continue to biometrics and setup,
        // while returning users with a confirmed email go to the main menu.
        if (goToSetup) {
            loadingSpinner.setVisibility(View.VISIBLE);
            customService.getBiometrics();
        } else {
            loadingSpinner.setVisibility(View.GONE);
            // no setup
            Intent intent = new Intent(this, MainMenuActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Subscribe
    public void onGetBiometrics(GetBiometricsEvent event) {
        loadingSpinner.setVisibility(View.GONE);
        // go to setup activity
        Intent intent = new Intent(this, GeneralSettingsActivity.class);
        // FLAG_ACTIVITY_NO_HISTORY keeps the settings screen out of the back stack once the user
        // leaves it; unlike the main-menu paths, this activity is not finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("isSetup", true);
        // Biometrics are attached only when present, so the setup screen must handle a missing
        // extra.
        if (event.getBiometrics() != null)
            intent.putExtra("Biometrics", event.getBiometrics());
        startActivity(intent);
    }

    @Subscribe
    public void onApiError(ApiErrorEvent event) {
        loadingSpinner.setVisibility(View.GONE);
        // Any API error during this screen shows the credentials message, whichever request
        // failed.
        onError("We're unable to log you in. Please verify that your credentials are correct.");
    }

    @Subscribe
    public void onApiLimit(ApiLimitEvent event)
    {
        loadingSpinner.setVisibility(View.GONE);
        onError("You have been temporarily blocked from using this app.  Please try again later.");
    }

    public static boolean validateUsername(EditText username) {
        String strRegex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        boolean valid = true;
        Pattern pattern = Pattern.compile(strRegex);
        // On a mismatch the error text is placed on the field itself, and false is returned.
        if (!pattern.matcher(username.getText().toString()).matches()) {
            valid = false;
            username.setError("Invalid email address");
        }
        return valid;
    }

    public static boolean validatePassword(EditText password) {
        boolean valid = true;
        // Only the length is checked: 5 characters fail, 6 pass, and an empty field fails.
        if (password.getText().length() < 6) {
            valid = false;
            password.setError("Password is not valid");
        }
        return valid;
    }

    public void onError(String message)
    {
        // Hides the spinner itself, so any handler can call this directly; the OK button's empty
        // listener just lets the dialog's default dismissal close it.
        loadingSpinner.setVisibility(View.GONE);
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setTitle("Error");
        bld.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = bld.create();
        alert.show();
    }



    @Subscribe
    public void onGetToken(TokenEvent event) {

        TokenResponse token = event.getToken();

        // Access token, refresh token, expiry and user name are saved before any further call, so
        // the requests that follow can use the new token.
        settingsManager.setToken(this, token.getAccess_token());

        settingsManager.setRefreshToken(this, token.getRefresh_token());

        settingsManager.setTokenExpiration(this, token.getExpires().toString());

        settingsManager.setUserName(this, token.getUserName());

        // The password is not kept after a successful login; the field will be empty on the next
        // launch.
        settingsManager.setPassword(this, null);

        // send token
        DeviceToken deviceToken = new DeviceToken();
        // The device's Firebase instance token is registered with the user account so pushes can
        // reach this device.
        deviceToken.setToken(FirebaseInstanceId.getInstance().getToken());
        deviceToken.setTokenTypeId(2); // 2 for Firebase
        userService.postDeviceToken(deviceToken);
        // send Login info
        LoginInfo loginInfo = new LoginInfo();
        // The login time is sent in two formats along with the device's default time zone ID, and
        // the manufacturer field is always the literal "Android".
        loginInfo.setLoginDateUTC(DateUtils.getCurrentDateTimeUTC());
        loginInfo.setLoginDateDTO(DateUtils.getCurrentDateTimeDTO());
        loginInfo.setLoginDateCTZ(TimeZone.getDefault().getID());
        loginInfo.setManufacturer("Android");
        // Network is the carrier name reported by TelephonyManager; it can be empty on devices
        // without a SIM.
        loginInfo.setNetwork(((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getNetworkOperatorName());
        // Model comes from getDeviceName, e.g. "Maker X1" from manufacturer "maker" and model
        // "X1".
        loginInfo.setModel(getDeviceName());
        loginInfo.setOS(Build.VERSION.RELEASE);
        loginInfo.setAppVersion("1.16");
        userService.postLoginInfo(loginInfo);
        // Login continues in onGetInviteStatus, which picks the main menu, the invite dialog or
        // password creation.
        customService.getPlayerInvites();
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it: manufacturer "maker"
        // with model "maker X1" gives "Maker X1". The check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    private static String capitalize(String s) {
        // Null or empty input returns "", so getDeviceName never concatenates null here.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Only the first character changes; "x1" becomes "X1", and strings already starting
        // upper-case come back unchanged.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public void setFragment()
    {
    }
}
