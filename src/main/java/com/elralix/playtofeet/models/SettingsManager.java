/*
 * Keeps the user's session and per-user settings in one private SharedPreferences file, and reads
 * fixed app configuration from a bundled properties resource. Each preference getter returns the
 * stored value or a default chosen per key. Each setter writes one key and commits it
 * synchronously. getPlayerToken, setPlayerToken and setPlayerTeam only combine the single-key
 * accessors, so their values live under the same keys those accessors use. Instances hold no
 * fields of their own: all state sits in the preferences file, so separate instances read and
 * write the same values.
 */
package com.elralix.playtofeet.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.elralix.playtofeet.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SettingsManager implements PlayToFeetSettings
{
    private static final String TAG = "CONFIG_SETTINGS";
    /**
     * Name of the preferences file every accessor opens; values already saved under one name are
     * not seen if this changes.
     */
    private static final String APP_SETTINGS = "Reg";
    /**
     * These key strings are what is written to disk; renaming one makes any value saved under the
     * old key unreadable, and the getter then returns its default.
     */
    private static final String USERNAME_SETTING = "USERNAME";
    private static final String PASSWORD_SETTING = "PASSWORD";
    private static final String ACCESS_TOKEN_SETTING = "ACCESS_TOKEN";
    private static final String REFRESH_TOKEN_SETTING = "REFRESH_TOKEN";
    private static final String EXPIRATION_SETTING = "EXPIRATION";
    /**
     * BASE_URL, CLIENT_ID, CLIENT_SECRET and VIDYO_KEY are property names looked up in the raw
     * config resource, not preferences keys.
     */
    private static final String BASE_URL = "BASE_URL";
    private static final String CLIENT_ID = "CLIENT_ID";
    private static final String CLIENT_SECRET = "CLIENT_SECRET";
    private static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";
    private static final String TEAM_ID = "TEAM_ID";
    private static final String TEAM_SNAP_ACCESS_TOKEN = "TEAM_SNAP_ACCESS_TOKEN";
    private static final String POLAR_ACCESS_TOKEN = "POLAR_ACCESS_TOKEN";
    private static final String POLAR_USER_ID = "POLAR_USER_ID";
    private static final String POLAR_CLIENT_ID = "POLAR_CLIENT_ID";
    private static final String POLAR_CLIENT_SECRET = "POLAR_CLIENT_SECRET";
    private static final String TEAM_SNAP_CLIENT_ID = "TEAM_SNAP_CLIENT_ID";
    private static final String TEAM_SNAP_CLIENT_SECRET = "TEAM_SNAP_CLIENT_SECRET";
    private static final String HEALTH_DATA_ACQUISITION = "HEALTH_DATA_ACQUISITION";
    private static final String HEART_RATE_INSTRUCTIONS = "HEART_RATE_INSTRUCTIONS";

    private static final String GENDER_ID = "GENDER_ID";
    private static final String VIDYO_KEY = "VIDYO_KEY";

    /**
     * Opens and parses the whole raw config resource on every call, with no caching, then returns
     * one property. Properties.getProperty gives null for an absent key, and the two catch blocks
     * also end in null, so callers cannot tell a missing key from a missing or unreadable file.
     */
    private String getConfigValue(Context context, String name)
    {
        Resources resources = context.getResources();

        // try-with-resources closes the stream on every path, including after the early return
        // from inside the block.
        try (InputStream rawResource = resources.openRawResource(R.raw.config))
        {
            Properties properties = new Properties();
            properties.load(rawResource);
            return properties.getProperty(name);
        }
        catch (Resources.NotFoundException e)
        {
            Log.e(TAG, "Unable to find the config file: " + e.getMessage());
        }
        catch (IOException e)
        {
            Log.e(TAG, "Failed to open config file.");
        }

        return null;
    }

    /**
     * MODE_PRIVATE limits the file to this app; every getter and setter goes through here, so all
     * keys share one file.
     */
    private static SharedPreferences getSharedPreferences(Context context)
    {
        return context.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
    }

    @Override
    public String getToken(Context context)
    {
        // Strings default to null when never set, and also after a setter is given null, since
        // Editor.putString with null removes the key.
        return getSharedPreferences(context).getString(ACCESS_TOKEN_SETTING, null);
    }

    @Override
    public void setToken(Context c, String token)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        editor.putString(ACCESS_TOKEN_SETTING, token);
        // commit() writes synchronously and blocks the calling thread; its boolean result is
        // ignored here and in every other setter.
        editor.commit();
    }

    @Override
    public String getRefreshToken(Context context)
    {
        return getSharedPreferences(context).getString(REFRESH_TOKEN_SETTING, null);
    }

    @Override
    public void setRefreshToken(Context c, String s)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        editor.putString(REFRESH_TOKEN_SETTING, s);
        editor.commit();
    }

    @Override
    public String getTokenExpiration(Context context)
    {
        return getSharedPreferences(context).getString(EXPIRATION_SETTING, null);
    }

    @Override
    public void setTokenExpiration(Context c, String expirationTime)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        editor.putString(EXPIRATION_SETTING, expirationTime);
        editor.commit();
    }

    @Override
    public String getUserName(Context context)
    {
        return getSharedPreferences(context).getString(USERNAME_SETTING, null);
    }

    @Override
    public void setUserName(Context c, String username)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        editor.putString(USERNAME_SETTING, username);
        editor.commit();
    }

    public String getPassword(Context context)
    {
        return getSharedPreferences(context).getString(PASSWORD_SETTING, null);
    }

    public void setPassword(Context c, String password)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        editor.putString(PASSWORD_SETTING, password);
        editor.commit();
    }

    public String getFirebaseToken(Context context)
    {
        return getSharedPreferences(context).getString(FIREBASE_TOKEN, null);
    }

    public void setFirebaseToken(Context c, String token)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        editor.putString(FIREBASE_TOKEN, token);
        editor.commit();
    }

    public int getTeamId(Context context)
    {
        // Defaults to 0 when no team has been saved. getInt throws ClassCastException if this key
        // ever holds a non-int value.
        return getSharedPreferences(context).getInt(TEAM_ID, 0);
    }

    public void setTeamId(Context c, int teamId)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        editor.putInt(TEAM_ID, teamId);
        editor.commit();
    }

    public String getTeamSnapAccessToken(Context context)
    {
        return getSharedPreferences(context).getString(TEAM_SNAP_ACCESS_TOKEN, null);
    }

    public void setTeamSnapAccessToken(Context c, String teamSnapToken)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        editor.putString(TEAM_SNAP_ACCESS_TOKEN, teamSnapToken);
        editor.commit();
    }

    public String getPolarAccessToken(Context context)
    {
        return getSharedPreferences(context).getString(POLAR_ACCESS_TOKEN, null);
    }

    public void setPolarAccessToken(Context c, String polarToken)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        editor.putString(POLAR_ACCESS_TOKEN, polarToken);
        editor.commit();
    }

    public String getPolarUserId(Context context)
    {
        return getSharedPreferences(context).getString(POLAR_USER_ID, null);
    }

    public void setPolarUserId(Context c, String polarUserId)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        editor.putString(POLAR_USER_ID, polarUserId);
        editor.commit();
    }

    public String getPolarClientId(Context context)
    {
        return getSharedPreferences(context).getString(POLAR_CLIENT_ID, null);
    }

    public void setPolarClientId(Context c, String polarClientId)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        editor.putString(POLAR_CLIENT_ID, polarClientId);
        editor.commit();
    }

    public String getPolarClientSecret(Context context)
    {
        return getSharedPreferences(context).getString(POLAR_CLIENT_SECRET, null);
    }

    public void setPolarClientSecret(Context c, String polarClientSecret)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        editor.putString(POLAR_CLIENT_SECRET, polarClientSecret);
        editor.commit();
    }

    public String getTeamSnapClientId(Context context)
    {
        return getSharedPreferences(context).getString(TEAM_SNAP_CLIENT_ID, null);
    }

    public void setTeamSnapClientId(Context c, String teamSnapClientId)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        editor.putString(TEAM_SNAP_CLIENT_ID, teamSnapClientId);
        editor.commit();
    }

    public String getTeamSnapClientSecret(Context context)
    {
        return getSharedPreferences(context).getString(TEAM_SNAP_CLIENT_SECRET, null);
    }

    public void setTeamSnapClientSecret(Context c, String teamSnapClientSecret)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        editor.putString(TEAM_SNAP_CLIENT_SECRET, teamSnapClientSecret);
        editor.commit();
    }

    public Integer getGenderId(Context context)
    {
        // Unlike the team id, this defaults to 1 rather than 0; the int is autoboxed into the
        // Integer return.
        return getSharedPreferences(context).getInt(GENDER_ID, 1);
    }

    public void setGenderId(Context c, Integer genderId)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        // putInt unboxes the argument, so a null genderId throws NullPointerException before
        // anything is written.
        editor.putInt(GENDER_ID, genderId);
        editor.commit();
    }

    /**
     * Always returns a new, non-null token. If nothing is stored, it carries team id 0 and three
     * null strings.
     */
    public PlayerToken getPlayerToken(Context context)
    {
        PlayerToken playerToken = new PlayerToken();
        playerToken.setTeamId(this.getTeamId(context));
        playerToken.setTeamSnapAccessToken(this.getTeamSnapAccessToken(context));
        playerToken.setPolarAccessToken(this.getPolarAccessToken(context));
        playerToken.setPolarUserId(this.getPolarUserId(context));
        return playerToken;
    }

    /**
     * A null token is ignored. Otherwise the four values go through four separate setters, and
     * each commits on its own, so they are not written as one transaction.
     */
    public void setPlayerToken(PlayerToken token, Context c)
    {
        if (token == null)
            return;

        this.setTeamId(c, token.getTeamId());
        this.setTeamSnapAccessToken(c, token.getTeamSnapAccessToken());
        this.setPolarAccessToken(c, token.getPolarAccessToken());
        this.setPolarUserId(c, token.getPolarUserId());
    }

    /**
     * Writes the four values setPlayerToken writes plus five more: client id and secret pairs and
     * gender id. A null team changes nothing.
     */
    public void setPlayerTeam(PlayerTeam team, Context c)
    {
        if (team == null)
            return;

        this.setTeamId(c, team.getTeamId());
        this.setTeamSnapAccessToken(c, team.getTeamSnapAccessToken());
        this.setPolarAccessToken(c, team.getPolarAccessToken());
        this.setPolarUserId(c, team.getPolarUserId());
        this.setPolarClientId(c, team.getPolarClientId());
        this.setPolarClientSecret(c, team.getPolarClientSecret());
        this.setTeamSnapClientId(c, team.getTeamSnapClientId());
        this.setTeamSnapClientSecret(c, team.getTeamSnapClientSecret());
        this.setGenderId(c, team.getGenderId());
    }

    public boolean getHealthDataAcquisition(Context context)
    {
        // Defaults to false until explicitly enabled.
        return getSharedPreferences(context).getBoolean(HEALTH_DATA_ACQUISITION, false);
    }

    public void setHealthDataAcquisition(Context c, boolean value)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        editor.putBoolean(HEALTH_DATA_ACQUISITION, value);
        editor.commit();
    }

    public boolean getHeartRateInstructions(Context context)
    {
        // Defaults to true, so the flag reads as set until something stores false.
        return getSharedPreferences(context).getBoolean(HEART_RATE_INSTRUCTIONS, true);
    }

    public void setHeartRateInstructions(Context c, boolean value)
    {
        SharedPreferences.Editor editor = getSharedPreferences(c).edit();
        editor.putBoolean(HEART_RATE_INSTRUCTIONS, value);
        editor.commit();
    }

    @Override
    public String getBaseUrl(Context c)
    {
        return getConfigValue(c, BASE_URL);
    }

    @Override
    public String getImageUrl(Context c)
    {
        // The suffix is appended directly with no separator, so the configured base value must end
        // in a slash for "Images/" to form a path segment; getVideoUrl follows the same rule with
        // "Videos/".
        return getConfigValue(c, BASE_URL) + "Images/";
    }

    @Override
    public String getVideoUrl(Context c)
    {
        return getConfigValue(c, BASE_URL) + "Videos/";
    }

    @Override
    public String getClientId(Context c)
    {
        return getConfigValue(c, CLIENT_ID);
    }

    @Override
    public String getClientSecret(Context c)
    {
        return getConfigValue(c, CLIENT_SECRET);
    }

    @Override
    public String getVidyoKey(Context c)
    {
        return getConfigValue(c, VIDYO_KEY);
    }

    @Override
    public String getTimeZone(Context context)
    {
        return null;
    }

    @Override
    public void setTimeZone(Context c, String zone)
    {

    }
}
