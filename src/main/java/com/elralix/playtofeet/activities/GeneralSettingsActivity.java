/*
 * Edits the player's biometrics and a few settings on one screen. onCreate binds the views and
 * buttons, then init reads the extras and creates the service and SettingsManager, which
 * everything after it uses. The form is filled from the Biometrics extra or, outside setup, from a
 * GET Biometrics answer. Save shows the overlay and posts a new Biometrics read from the form, and
 * the PostEvent that answers it clears the overlay and closes the screen.
 */
package com.elralix.playtofeet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.activities.menus.ConnectedDevicesMenuActivity;
import com.elralix.playtofeet.activities.menus.MainMenuActivity;
import com.elralix.playtofeet.events.GetBiometricsEvent;
import com.elralix.playtofeet.events.PostEvent;
import com.elralix.playtofeet.models.Biometrics;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.utils.DateUtils;

import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;

/**
 * Settings: the player's biometrics (saved with POST Biometrics), the Google Fit import switch and
 * the ways to the team choice and the connected devices. Opened with the "Biometrics" extra from
 * the main menu, with "item" from the CMS (item 146), and with "isSetup" after the first login, in
 * which case Save goes on to the main menu.
 */
public class GeneralSettingsActivity extends ItemActivity {
    Toolbar toolbar;
    EditText firstNameEditText;
    EditText lastNameEditText;
    RadioButton maleRadioButton;
    RadioButton femaleRadioButton;
    EditText birthdateEditText;
    EditText heightEditText;
    EditText weightEditText;
    EditText oxygenConsumptionEditText;
    EditText restingHeartRateEditText;
    Switch healthDataSwitch;

    Biometrics biometrics;
    boolean isSetup;

    CustomService customService;
    SettingsManager settingsManager;
    CustomItem customItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_settings);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        firstNameEditText = findViewById(R.id.firstNameEditText);
        lastNameEditText = findViewById(R.id.lastNameEditText);
        maleRadioButton = findViewById(R.id.maleRadioButton);
        femaleRadioButton = findViewById(R.id.femaleRadioButton);
        birthdateEditText = findViewById(R.id.birthdateEditText);
        heightEditText = findViewById(R.id.heightEditText);
        weightEditText = findViewById(R.id.weightEditText);
        oxygenConsumptionEditText = findViewById(R.id.oxygenConsumptionEditText);
        restingHeartRateEditText = findViewById(R.id.restingHeartRateEditText);
        healthDataSwitch = findViewById(R.id.healthDataSwitch);

        findViewById(R.id.teamsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), TeamsActivity.class));
            }
        });

        findViewById(R.id.connectedDevicesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ConnectedDevicesMenuActivity.class));
            }
        });

        // The overlay is cleared only in onPost, so it stays up until a PostEvent arrives.
        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingOverlay(true);
                customService.postBiometrics(readBiometrics());
            }
        });

        // Must run before the lines below, which use settingsManager, customService, biometrics
        // and isSetup, all set here.
        init();

        // The saved state is set before the listener is added, so showing it does not write it
        // back.
        healthDataSwitch.setChecked(settingsManager.getHealthDataAcquisition(this));
        healthDataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                settingsManager.setHealthDataAcquisition(GeneralSettingsActivity.this, checked);
            }
        });

        // During setup with no extra, neither branch runs and the form starts empty.
        if (biometrics != null) {
            showBiometrics();
        } else if (!isSetup) {
            // Opened from the CMS (item 146) without them: the stored ones fill the form.
            customService.getBiometrics();
        }
    }

    @Override
    protected void init() {
        super.init();
        customItem = (CustomItem) getIntent().getSerializableExtra("item");
        biometrics = (Biometrics) getIntent().getSerializableExtra("Biometrics");
        isSetup = getIntent().getBooleanExtra("isSetup", false);
        customService = new CustomService(this, getAppSettings());
        settingsManager = new SettingsManager();
        setItem(customItem);
    }

    private void showBiometrics() {
        firstNameEditText.setText(biometrics.getFirstName());
        lastNameEditText.setText(biometrics.getLastName());
        // Id 1 checks male and id 2 checks female; any other id leaves both buttons unchecked.
        maleRadioButton.setChecked(biometrics.getGenderId() == 1);
        femaleRadioButton.setChecked(biometrics.getGenderId() == 2);
        birthdateEditText.setText(biometrics.getBirthdate());
        // A stored 0 is shown as an empty field, and number turns an empty field back into 0, so
        // an unset value comes through a save unchanged.
        heightEditText.setText(biometrics.getHeight() == 0 ? "" : String.valueOf(biometrics.getHeight()));
        weightEditText.setText(biometrics.getWeight() == 0 ? "" : String.valueOf(biometrics.getWeight()));
        oxygenConsumptionEditText.setText(biometrics.getOxygenConsumption() == 0 ? "" : String.valueOf(biometrics.getOxygenConsumption()));
        restingHeartRateEditText.setText(biometrics.getRestingHeartRate() == 0 ? "" : String.valueOf(biometrics.getRestingHeartRate()));
    }

    /**
     * Built fresh from the form, not from the loaded biometrics, so a save sends only the form's
     * values, the gender text and the three date fields.
     */
    private Biometrics readBiometrics() {
        Biometrics b = new Biometrics();
        b.setFirstName(firstNameEditText.getText().toString().trim());
        b.setLastName(lastNameEditText.getText().toString().trim());
        // With neither button checked, setGenderId and setGender are not called and the new object
        // keeps their defaults.
        if (maleRadioButton.isChecked()) {
            b.setGenderId(1);
            b.setGender("Male");
        } else if (femaleRadioButton.isChecked()) {
            b.setGenderId(2);
            b.setGender("Female");
        }
        b.setBirthdate(birthdateEditText.getText().toString().trim());
        // Height, oxygen consumption and resting heart rate are cast to int, which drops the
        // fraction ("175.9" gives 175); weight keeps it.
        b.setHeight((int) number(heightEditText));
        b.setWeight(number(weightEditText));
        b.setOxygenConsumption((int) number(oxygenConsumptionEditText));
        b.setRestingHeartRate((int) number(restingHeartRateEditText));
        // The save is stamped with DateUtils' current UTC and DTO times and the id of the device's
        // default time zone.
        b.setDateUTC(DateUtils.getCurrentDateTimeUTC());
        b.setDateDTO(DateUtils.getCurrentDateTimeDTO());
        b.setDateCTZ(TimeZone.getDefault().getID());
        return b;
    }

    /** The field's number, 0 when it is empty or not a number. */
    private static double number(EditText editText) {
        try {
            // For example "72.5" gives 72.5, while "" or "abc" throw NumberFormatException and
            // give 0.
            return Double.parseDouble(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Subscribe
    public void onGetBiometrics(GetBiometricsEvent event) {
        // A null answer, sent when no biometrics are stored, leaves the form and the biometrics
        // field as they were.
        if (event.getBiometrics() != null) {
            biometrics = event.getBiometrics();
            showBiometrics();
        }
    }

    /**
     * PostEvent is built with no arguments, so this handler cannot tell which request it answers
     * and reacts to any it receives.
     */
    @Subscribe
    public void onPost(PostEvent event) {
        showLoadingOverlay(false);
        // In setup the main menu is started before finish, so it takes this screen's place instead
        // of going back to whatever opened it.
        if (isSetup) {
            startActivity(new Intent(this, MainMenuActivity.class));
        }
        finish();
    }
}
