/*
 * Declares the backend HTTP endpoints as a Retrofit interface whose implementation is generated at
 * runtime from these annotations. Each method returns a Call that does nothing until it is
 * executed or enqueued. Each relative path resolves against the base URL of the Retrofit instance
 * that builds the implementation, and that instance's converter serializes the bodies. Call<Void>
 * discards the response body, while Call<ResponseBody> hands back the raw bytes. Classes in the
 * events package hold the same result types, such as lists of food intake measurements or team
 * messages.
 */
package com.elralix.playtofeet.api;

import com.elralix.playtofeet.models.AndroidCrash;
import com.elralix.playtofeet.models.AppVersion;
import com.elralix.playtofeet.models.Biometrics;
import com.elralix.playtofeet.models.BloodGlucoseMeasurement;
import com.elralix.playtofeet.models.BloodPressureMeasurement;
import com.elralix.playtofeet.models.Evaluation;
import com.elralix.playtofeet.models.Expression;
import com.elralix.playtofeet.models.FSFood;
import com.elralix.playtofeet.models.FoodIntakeMeasurement;
import com.elralix.playtofeet.models.HeartRate;
import com.elralix.playtofeet.models.HeartRateSession;
import com.elralix.playtofeet.models.HydrationMeasurement;
import com.elralix.playtofeet.models.InjuryReport;
import com.elralix.playtofeet.models.InviteStatus;
import com.elralix.playtofeet.models.MeasurementBaseline;
import com.elralix.playtofeet.models.PlayerInvite;
import com.elralix.playtofeet.models.PlayerTeam;
import com.elralix.playtofeet.models.PlayerToken;
import com.elralix.playtofeet.models.SetPassword;
import com.elralix.playtofeet.models.SleepMeasurement;
import com.elralix.playtofeet.models.StepMeasurement;
import com.elralix.playtofeet.models.TeamConversation;
import com.elralix.playtofeet.models.TeamConversationRecipient;
import com.elralix.playtofeet.models.TeamMessage;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * A Call runs only once, so a retry needs call.clone() or a fresh call from the method. Methods
 * without parameters send nothing that names a player or team, so whatever limits their results
 * lies outside the URL and body.
 */
public interface CustomApi {

    // Player Invites
    @GET("api/PlayTwoFeet/InviteStatus")
    Call<InviteStatus> getInviteStatus();
    /**
     * This method and getInviteStatus parse the same InviteStatus type from different paths, so a
     * change to that model affects both.
     */
    @GET("api/PlayTwoFeet/PlayerInvites")
    Call<InviteStatus> getPlayerInvites();

    // Player Teams
    @GET("api/PlayTwoFeet/PlayerTeams")
    Call<List<PlayerTeam>> getPlayerTeams();

    // Set Password
    @POST("api/PlayTwoFeet/SetPassword")
    Call<Void> postSetPassword(@Body SetPassword setPassword);

    // Autocomplete
    @POST("api/PlayTwoFeet/Autocomplete")
    Call<List<String>> getAutoComplete(@Body Expression expression);

    // All Foods
    @POST("api/PlayTwoFeet/AllFoods")
    Call<List<FSFood>> getFSAllFoods(@Body Expression expression);

//Biometrics
    @GET("api/PlayTwoFeet/Biometrics")
    Call<Biometrics> getBiometrics();
    /**
     * Shares its path with getBiometrics and differs only by HTTP method; it sends back the same
     * Biometrics type the GET returns.
     */
    @POST("api/PlayTwoFeet/Biometrics")
    Call<Void> postBiometrics(@Body Biometrics biometrics);

//Measurements
    @GET("api/PlayTwoFeet/Measurements")
    Call<MeasurementBaseline>getBaseline();

//Exceptions
    @POST("api/PlayTwoFeet/AndroidException")
    Call<Void> postAndroidException(@Body AndroidCrash androidException);

//Blood Glucose Measurements
    @POST("api/PlayTwoFeet/BloodGlucoseMeasurements")
    Call<Void> postBloodGlucoseMeasurement(@Body BloodGlucoseMeasurement bloodGlucoseMeasurement);

//Blood Pressure Measurements
    @POST("api/PlayTwoFeet/BloodPressureMeasurements")
    Call<Void> postBloodPressureMeasurement(@Body BloodPressureMeasurement bloodPressureMeasurement);

//HydrationMeasurements
    @POST("api/PlayTwoFeet/HydrationMeasurements")
    Call<Void> postHydrationMeasurement(@Body HydrationMeasurement hydrationMeasurement);

//SleepMeasurements
    @GET("api/PlayTwoFeet/SleepMeasurements")
    Call<List<SleepMeasurement>>getSleepMeasurements();
    @POST("api/PlayTwoFeet/SleepMeasurements")
    Call<Void> postSleepMeasurement(@Body SleepMeasurement sleepMeasurement);

//StepMeasurements
    @POST("api/PlayTwoFeet/StepMeasurements")
    Call<Void> postStepMeasurement(@Body StepMeasurement stepMeasurement);

//Heart Rate
    @POST("api/PlayTwoFeet/HeartRateMeasurement")
    Call<Void> postHeartRateMeasurement(@Body HeartRate heartRate);
    @GET("api/PlayTwoFeet/HeartRateSummary")
    Call<List<HeartRate>>getHeartRateSummary();
    /**
     * Returns the raw ResponseBody instead of a parsed model, so the caller reads the text itself
     * and must read or close the body to free the connection.
     */
    @POST("api/PlayTwoFeet/StartHeartRateSession")
    Call<ResponseBody> postStartHeartRateSession(@Body HeartRateSession heartRateSession);
    /**
     * Like the start call, it returns a raw body under the same closing rule.
     */
    @POST("api/PlayTwoFeet/EndHeartRateSession")
    Call<ResponseBody> postEndHeartRateSession(@Body HeartRateSession heartRateSession);
    /**
     * The int fills {sessionId}; for example, 57 gives HeartRateMeasurements/57. The whole list
     * goes as one body, so a batch costs one request, whereas postHeartRateMeasurement sends one
     * HeartRate to a different path.
     */
    @POST("api/PlayTwoFeet/HeartRateMeasurements/{sessionId}")
    Call<Void> postHeartRateMeasurements(@Path("sessionId") int sessionId, @Body List<HeartRate> heartRates);

//Polar Access Token
    @POST("api/PlayTwoFeet/PolarAccessToken")
    Call<Void> postPolarAccessToken(@Body PlayerToken playerToken);

//Injury Reports
    @GET("api/PlayTwoFeet/InjuryReports")
    Call<List<InjuryReport>>getInjuryReports();
    /**
     * Posts the whole list in one request to the same path that getInjuryReports reads.
     */
    @POST("api/PlayTwoFeet/InjuryReports")
    Call<Void> postInjuryReports(@Body List<InjuryReport> injuryReports);

//Evaluations
    @GET("api/PlayTwoFeet/Evaluations")
    Call<List<Evaluation>>getEvaluations();

//App Version
    @GET("api/PlayTwoFeet/AppVersion/2")
    Call<AppVersion>getAppVersion();

//Food Intake Measurements
    @GET("api/PlayTwoFeet/FoodIntakeMeasurements")
    Call<List<FoodIntakeMeasurement>>getFoodIntakeMeasurements();
    /**
     * Uses the singular path for one record, while postFoodIntakeMeasurements posts a list to the
     * plural path that getFoodIntakeMeasurements reads.
     */
    @POST("api/PlayTwoFeet/FoodIntakeMeasurement")
    Call<Void> postFoodIntakeMeasurement(@Body FoodIntakeMeasurement foodIntakeMeasurement);
    @POST("api/PlayTwoFeet/FoodIntakeMeasurements")
    Call<Void> postFoodIntakeMeasurements(@Body List<FoodIntakeMeasurement> foodIntakeMeasurements);
    @GET("api/PlayTwoFeet/FoodIntakeMeasurementsYesterday")
    Call<List<FoodIntakeMeasurement>>getFoodIntakeMeasurementsYesterday();
    @GET("api/PlayTwoFeet/FoodIntakeMeasurementsToday")
    Call<List<FoodIntakeMeasurement>>getFoodIntakeMeasurementsToday();
    @GET("api/PlayTwoFeet/FoodIntakeMeasurementsWeek")
    Call<List<FoodIntakeMeasurement>>getFoodIntakeMeasurementsWeek();
    /**
     * Deletion is a POST with no body to a path holding the id; for example, 12 posts to
     * DeleteFoodIntakeMeasurement/12.
     */
    @POST("api/PlayTwoFeet/DeleteFoodIntakeMeasurement/{foodIntakeMeasurementId}")
    Call<Void> deleteFoodIntakeMeasurement(@Path("foodIntakeMeasurementId") int foodIntakeMeasurementId);

// Player Invite
    @POST("api/PlayTwoFeet/PostPlayerInvite")
    Call<Void> postPlayerInvite(@Body PlayerInvite playerInvite);

// Secure Messaging
    @GET("api/PlayTwoFeet/TeamConversations")
    Call<List<TeamConversation>> getTeamConversations();
    /**
     * Returns the messages of one conversation rather than conversation metadata.
     */
    @GET("api/PlayTwoFeet/TeamConversation/{teamConversationId}")
    Call<List<TeamMessage>> getTeamConversation(@Path("teamConversationId") int teamConversationId);
    /**
     * No team or conversation id appears in the path, so any target can only travel inside the
     * TeamMessage body. The reply is a raw body to read and close.
     */
    @POST("api/PlayTwoFeet/TeamConversation")
    Call<ResponseBody> postTeamConversation(@Body TeamMessage teamMessage);
    /**
     * Keyed by team id, unlike the conversation-id calls around it.
     */
    @POST("api/PlayTwoFeet/TeamConversationMessage/{teamId}")
    Call<Void> postTeamConversationMessage(@Path("teamId") int teamId, @Body TeamMessage teamMessage);
    /**
     * getTeamConversationRecipients(3, 9) requests TeamConversationRecipients/3/9, while the POST
     * below takes only the conversation id.
     */
    @GET("api/PlayTwoFeet/TeamConversationRecipients/{teamId}/{teamConversationId}")
    Call<List<TeamConversationRecipient>> getTeamConversationRecipients(@Path("teamId") int teamId, @Path("teamConversationId") int teamConversationId);
    @POST("api/PlayTwoFeet/TeamConversationRecipients/{teamConversationId}")
    Call<Void> postTeamConversationRecipients(@Path("teamConversationId") int teamConversationId, @Body List<TeamConversationRecipient> teamConversationRecipients);
    /**
     * Active and inactive are two separate bodiless paths, so changing state means choosing
     * between two calls rather than passing a flag.
     */
    @POST("api/PlayTwoFeet/SetTeamActive/{teamId}")
    Call<Void> postSetTeamActive(@Path("teamId") int teamId);
    @POST("api/PlayTwoFeet/SetTeamInactive/{teamId}")
    Call<Void> postSetTeamInactive(@Path("teamId") int teamId);
    @POST("api/PlayTwoFeet/LockTeamConversation/{teamConversationId}")
    Call<Void> lockTeamConversation(@Path("teamConversationId") int teamConversationId);
    @POST("api/PlayTwoFeet/DeleteTeamConversation/{teamConversationId}")
    Call<Void> deleteTeamConversation(@Path("teamConversationId") int teamConversationId);

}
