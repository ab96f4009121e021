package com.elralix.playtofeet.services;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.elralix.playtofeet.api.CustomApi;
import com.elralix.playtofeet.events.EndHeartRateSessionEvent;
import com.elralix.playtofeet.events.FSAllFoodsEvent;
import com.elralix.playtofeet.events.FSAutoCompleteEvent;
import com.elralix.playtofeet.events.GetAppVersionEvent;
import com.elralix.playtofeet.events.GetBaselineEvent;
import com.elralix.playtofeet.events.GetBiometricsEvent;
import com.elralix.playtofeet.events.GetEvaluationsEvent;
import com.elralix.playtofeet.events.GetFoodIntakeMeasurementsEvent;
import com.elralix.playtofeet.events.GetFoodIntakeMeasurementsTodayEvent;
import com.elralix.playtofeet.events.GetFoodIntakeMeasurementsWeekEvent;
import com.elralix.playtofeet.events.GetFoodIntakeMeasurementsYesterdayEvent;
import com.elralix.playtofeet.events.GetHeartRateSummaryEvent;
import com.elralix.playtofeet.events.GetInjuryReportsEvent;
import com.elralix.playtofeet.events.GetInviteStatusEvent;
import com.elralix.playtofeet.events.GetPlayerTeamsEvent;
import com.elralix.playtofeet.events.GetSleepMeasurementsEvent;
import com.elralix.playtofeet.events.GetTeamConversationEvent;
import com.elralix.playtofeet.events.GetTeamConversationRecipientsEvent;
import com.elralix.playtofeet.events.GetTeamConversationsEvent;
import com.elralix.playtofeet.events.PostEvent;
import com.elralix.playtofeet.events.PostFoodIntakeMeasurementsEvent;
import com.elralix.playtofeet.events.PostHeartRateMeasurementsEvent;
import com.elralix.playtofeet.events.PostSetPasswordEvent;
import com.elralix.playtofeet.events.PostSetPasswordFailEvent;
import com.elralix.playtofeet.events.PostSetTeamStatusEvent;
import com.elralix.playtofeet.events.PostTeamConversationEvent;
import com.elralix.playtofeet.events.PostTeamConversationMessageEvent;
import com.elralix.playtofeet.events.StartHeartRateSessionEvent;
import com.elralix.playtofeet.models.AndroidCrash;
import com.elralix.playtofeet.models.Biometrics;
import com.elralix.playtofeet.models.Expression;
import com.elralix.playtofeet.models.FoodIntakeMeasurement;
import com.elralix.playtofeet.models.HeartRate;
import com.elralix.playtofeet.models.HeartRateSession;
import com.elralix.playtofeet.models.HydrationMeasurement;
import com.elralix.playtofeet.models.InjuryReport;
import com.elralix.playtofeet.models.PlayerInvite;
import com.elralix.playtofeet.models.PlayerToken;
import com.elralix.playtofeet.models.SetPassword;
import com.elralix.playtofeet.models.SleepMeasurement;
import com.elralix.playtofeet.models.StepMeasurement;
import com.elralix.playtofeet.models.TeamConversationRecipient;
import com.elralix.playtofeet.models.TeamMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import edu.misania.tachl.mobileCMS.events.UnauthorizedEvent;
import edu.misania.tachl.mobileCMS.services.ApiClient;
import edu.misania.tachl.mobileCMS.tools.common.AppSettings;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's client of its own backend (api/PlayTwoFeet, see CustomApi). Every method sends its
 * request with enqueue and answers on EventBus, on the main thread, with the event its screens
 * subscribe to. A 401 or a failed connection posts UnauthorizedEvent instead (SetPassword posts
 * PostSetPasswordFailEvent on any failure); lists in events are never null.
 */
public class CustomService {
    private static final String TAG = "CustomService";

    private final Context context;
    private final AppSettings appSettings;
    private CustomApi api;

    public CustomService(Context context, AppSettings appSettings) {
        this.context = context;
        this.appSettings = appSettings;
    }

    /** Built on first use, so a service made before the settings exist (crash reports) is harmless. */
    private CustomApi api() {
        if (api == null) {
            api = ApiClient.retrofit(context, appSettings).create(CustomApi.class);
        }
        return api;
    }

    // Login: app version, invites, password, biometrics

    /** GET AppVersion/2 → GetAppVersionEvent (the version may be null). */
    public void getAppVersion() {
        api().getAppVersion().enqueue(new EventCallback<>(GetAppVersionEvent::new));
    }

    /** GET PlayerInvites → GetInviteStatusEvent; null (204) when there is nothing to report. */
    public void getPlayerInvites() {
        api().getPlayerInvites().enqueue(new EventCallback<>(GetInviteStatusEvent::new));
    }

    /** POST PostPlayerInvite (accepted or declined) → PostSetTeamStatusEvent. */
    public void postPlayerInvite(PlayerInvite playerInvite) {
        api().postPlayerInvite(playerInvite).enqueue(new EventCallback<>(body -> new PostSetTeamStatusEvent()));
    }

    /** POST SetPassword → PostSetPasswordEvent, or PostSetPasswordFailEvent on any failure. */
    public void postSetPassword(SetPassword setPassword) {
        api().postSetPassword(setPassword).enqueue(
                new EventCallback<>(body -> new PostSetPasswordEvent(), new PostSetPasswordFailEvent()));
    }

    /** GET Biometrics → GetBiometricsEvent, also with null when none are stored yet. */
    public void getBiometrics() {
        api().getBiometrics().enqueue(new EventCallback<>(GetBiometricsEvent::new));
    }

    /** POST Biometrics → PostEvent. */
    public void postBiometrics(Biometrics biometrics) {
        api().postBiometrics(biometrics).enqueue(new EventCallback<>(body -> new PostEvent()));
    }

    // Teams and today's baseline

    /** GET PlayerTeams → GetPlayerTeamsEvent. */
    public void getPlayerTeams() {
        api().getPlayerTeams().enqueue(new EventCallback<>(body -> new GetPlayerTeamsEvent(orEmpty(body))));
    }

    /** GET Measurements → GetBaselineEvent; nothing is posted for an empty answer (receivers need a baseline). */
    public void getBaseline() {
        api().getBaseline().enqueue(new EventCallback<>(body -> body == null ? null : new GetBaselineEvent(body)));
    }

    // Food log and food search

    /** POST FoodIntakeMeasurements (a list) → PostFoodIntakeMeasurementsEvent. */
    public void postFoodIntakeMeasurements(List<FoodIntakeMeasurement> foodIntakeMeasurements) {
        api().postFoodIntakeMeasurements(foodIntakeMeasurements)
                .enqueue(new EventCallback<>(body -> new PostFoodIntakeMeasurementsEvent()));
    }

    /** POST FoodIntakeMeasurement (one) → PostEvent. */
    public void postFoodIntakeMeasurement(FoodIntakeMeasurement foodIntakeMeasurement) {
        api().postFoodIntakeMeasurement(foodIntakeMeasurement).enqueue(new EventCallback<>(body -> new PostEvent()));
    }

    /** POST DeleteFoodIntakeMeasurement/{id} → PostEvent. */
    public void deleteFoodIntakeMeasurement(int foodIntakeMeasurementId) {
        api().deleteFoodIntakeMeasurement(foodIntakeMeasurementId).enqueue(new EventCallback<>(body -> new PostEvent()));
    }

    /** GET FoodIntakeMeasurementsToday → GetFoodIntakeMeasurementsTodayEvent. */
    public void getFoodIntakeMeasurementsToday() {
        api().getFoodIntakeMeasurementsToday()
                .enqueue(new EventCallback<>(body -> new GetFoodIntakeMeasurementsTodayEvent(orEmpty(body))));
    }

    /** GET FoodIntakeMeasurementsYesterday → GetFoodIntakeMeasurementsYesterdayEvent. */
    public void getFoodIntakeMeasurementsYesterday() {
        api().getFoodIntakeMeasurementsYesterday()
                .enqueue(new EventCallback<>(body -> new GetFoodIntakeMeasurementsYesterdayEvent(orEmpty(body))));
    }

    /** GET FoodIntakeMeasurementsWeek → GetFoodIntakeMeasurementsWeekEvent. */
    public void getFoodIntakeMeasurementsWeek() {
        api().getFoodIntakeMeasurementsWeek()
                .enqueue(new EventCallback<>(body -> new GetFoodIntakeMeasurementsWeekEvent(orEmpty(body))));
    }

    /** GET FoodIntakeMeasurements (calories per day) → GetFoodIntakeMeasurementsEvent. */
    public void getFoodIntakeMeasurements() {
        api().getFoodIntakeMeasurements()
                .enqueue(new EventCallback<>(body -> new GetFoodIntakeMeasurementsEvent(orEmpty(body))));
    }

    /** POST Autocomplete (CustomApi.getAutoComplete) → FSAutoCompleteEvent with the suggestions. */
    public void getFSAutocomplete(Expression expression) {
        api().getAutoComplete(expression).enqueue(new EventCallback<>(body -> new FSAutoCompleteEvent(orEmpty(body))));
    }

    /** POST AllFoods → FSAllFoodsEvent with the foods and their servings. */
    public void getFSAllFoods(Expression expression) {
        api().getFSAllFoods(expression).enqueue(new EventCallback<>(body -> new FSAllFoodsEvent(orEmpty(body))));
    }

    // Hydration, sleep, steps and heart rate

    /** POST HydrationMeasurements → PostEvent. */
    public void postHydrationMeasurement(HydrationMeasurement hydrationMeasurement) {
        api().postHydrationMeasurement(hydrationMeasurement).enqueue(new EventCallback<>(body -> new PostEvent()));
    }

    /** POST SleepMeasurements → PostEvent. */
    public void postSleepMeasurement(SleepMeasurement sleepMeasurement) {
        api().postSleepMeasurement(sleepMeasurement).enqueue(new EventCallback<>(body -> new PostEvent()));
    }

    /** GET SleepMeasurements → GetSleepMeasurementsEvent. */
    public void getSleepMeasurements() {
        api().getSleepMeasurements().enqueue(new EventCallback<>(body -> new GetSleepMeasurementsEvent(orEmpty(body))));
    }

    /** POST StepMeasurements → PostEvent. */
    public void postStepMeasurement(StepMeasurement stepMeasurement) {
        api().postStepMeasurement(stepMeasurement).enqueue(new EventCallback<>(body -> new PostEvent()));
    }

    /** POST HeartRateMeasurement (one reading) → PostEvent. */
    public void postHeartRateMeasurement(HeartRate heartRate) {
        api().postHeartRateMeasurement(heartRate).enqueue(new EventCallback<>(body -> new PostEvent()));
    }

    /** GET HeartRateSummary → GetHeartRateSummaryEvent. */
    public void getHeartRateSummary() {
        api().getHeartRateSummary().enqueue(new EventCallback<>(body -> new GetHeartRateSummaryEvent(orEmpty(body))));
    }

    /** POST StartHeartRateSession → StartHeartRateSessionEvent with the new session id as text. */
    public void postStartHeartRateSession(HeartRateSession heartRateSession) {
        api().postStartHeartRateSession(heartRateSession)
                .enqueue(new EventCallback<>(body -> new StartHeartRateSessionEvent(text(body))));
    }

    /** POST HeartRateMeasurements/{sessionId} → PostHeartRateMeasurementsEvent. */
    public void postHeartRateMeasurements(int sessionId, List<HeartRate> heartRates) {
        api().postHeartRateMeasurements(sessionId, heartRates)
                .enqueue(new EventCallback<>(body -> new PostHeartRateMeasurementsEvent()));
    }

    /** POST EndHeartRateSession → EndHeartRateSessionEvent with the answer's text (an id or empty). */
    public void postEndHeartRateSession(HeartRateSession heartRateSession) {
        api().postEndHeartRateSession(heartRateSession)
                .enqueue(new EventCallback<>(body -> new EndHeartRateSessionEvent(text(body))));
    }

    // Connected devices and injury reports

    /** POST PolarAccessToken → PostEvent. */
    public void postPolarAccessToken(PlayerToken playerToken) {
        api().postPolarAccessToken(playerToken).enqueue(new EventCallback<>(body -> new PostEvent()));
    }

    /** POST InjuryReports → PostEvent. */
    public void postInjuryReports(List<InjuryReport> injuryReports) {
        api().postInjuryReports(injuryReports).enqueue(new EventCallback<>(body -> new PostEvent()));
    }

    /** GET InjuryReports → GetInjuryReportsEvent. */
    public void getInjuryReports() {
        api().getInjuryReports().enqueue(new EventCallback<>(body -> new GetInjuryReportsEvent(orEmpty(body))));
    }

    // Coach evaluations

    /** GET Evaluations → GetEvaluationsEvent. */
    public void getEvaluations() {
        api().getEvaluations().enqueue(new EventCallback<>(body -> new GetEvaluationsEvent(orEmpty(body))));
    }

    // Team conversations

    /** GET TeamConversations → GetTeamConversationsEvent. */
    public void getTeamConversations() {
        api().getTeamConversations().enqueue(new EventCallback<>(body -> new GetTeamConversationsEvent(orEmpty(body))));
    }

    /** POST LockTeamConversation/{id} → PostEvent. */
    public void lockTeamConversation(int teamConversationId) {
        api().lockTeamConversation(teamConversationId).enqueue(new EventCallback<>(body -> new PostEvent()));
    }

    /** POST DeleteTeamConversation/{id} → PostEvent. */
    public void deleteTeamConversation(int teamConversationId) {
        api().deleteTeamConversation(teamConversationId).enqueue(new EventCallback<>(body -> new PostEvent()));
    }

    /** GET TeamConversation/{id} → GetTeamConversationEvent with its messages. */
    public void getTeamConversation(int teamConversationId) {
        api().getTeamConversation(teamConversationId)
                .enqueue(new EventCallback<>(body -> new GetTeamConversationEvent(orEmpty(body))));
    }

    /** POST TeamConversation (a new conversation) → PostTeamConversationEvent with its id as text. */
    public void postTeamConversation(TeamMessage teamMessage) {
        api().postTeamConversation(teamMessage)
                .enqueue(new EventCallback<>(body -> new PostTeamConversationEvent(text(body))));
    }

    /** POST TeamConversationMessage/{teamId} → PostTeamConversationMessageEvent. */
    public void postTeamConversationMessage(int teamId, TeamMessage teamMessage) {
        api().postTeamConversationMessage(teamId, teamMessage)
                .enqueue(new EventCallback<>(body -> new PostTeamConversationMessageEvent()));
    }

    /** GET TeamConversationRecipients/{teamId}/{teamConversationId} → GetTeamConversationRecipientsEvent. */
    public void getTeamConversationRecipients(int teamId, int teamConversationId) {
        api().getTeamConversationRecipients(teamId, teamConversationId)
                .enqueue(new EventCallback<>(body -> new GetTeamConversationRecipientsEvent(orEmpty(body))));
    }

    /** POST TeamConversationRecipients/{teamConversationId} → PostEvent. */
    public void postTeamConversationRecipients(int teamConversationId,
                                               List<TeamConversationRecipient> teamConversationRecipients) {
        api().postTeamConversationRecipients(teamConversationId, teamConversationRecipients)
                .enqueue(new EventCallback<>(body -> new PostEvent()));
    }

    // Crash reports and errors

    /**
     * POST AndroidException, synchronously: ACRA calls this off the UI thread while the process
     * dies, so nothing listens and a failure is only logged.
     */
    public void postAndroidException(AndroidCrash androidCrash) {
        try {
            api().postAndroidException(androidCrash).execute();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Crash report not sent", e);
        }
    }

    /** Shows an error message to the user. */
    public void onError(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    /** The text of a raw answer, trimmed and without JSON quotes; empty for no body. */
    private static String text(ResponseBody body) throws IOException {
        if (body == null) {
            return "";
        }
        try {
            String text = body.string().trim();
            if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
                text = text.substring(1, text.length() - 1).trim();
            }
            return text;
        } finally {
            body.close();
        }
    }

    /** Turns a successful answer's body (null for an empty one) into the event to post, or null for none. */
    private interface EventOf<T> {
        Object from(T body) throws IOException;
    }

    /**
     * Posts the event that a 2xx answer maps to; a 401 or a failed connection posts the failure
     * event if one is given, else UnauthorizedEvent; any other answer posts only the failure event.
     */
    private static class EventCallback<T> implements Callback<T> {
        private final EventOf<T> toEvent;
        private final Object failEvent;

        EventCallback(EventOf<T> toEvent) {
            this(toEvent, null);
        }

        EventCallback(EventOf<T> toEvent, Object failEvent) {
            this.toEvent = toEvent;
            this.failEvent = failEvent;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (!response.isSuccessful()) {
                Log.w(TAG, call.request().url() + " answered " + response.code());
                if (response.code() == 401 || failEvent != null) {
                    fail();
                }
                return;
            }
            Object event;
            try {
                event = toEvent.from(response.body());
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            if (event != null) {
                EventBus.getDefault().post(event);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            Log.w(TAG, call.request().url() + " failed", t);
            fail();
        }

        private void fail() {
            EventBus.getDefault().post(failEvent != null ? failEvent : new UnauthorizedEvent());
        }
    }
}
