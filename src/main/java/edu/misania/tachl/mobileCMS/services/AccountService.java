package edu.misania.tachl.mobileCMS.services;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import edu.misania.tachl.mobileCMS.events.ApiErrorEvent;
import edu.misania.tachl.mobileCMS.events.ApiLimitEvent;
import edu.misania.tachl.mobileCMS.events.TokenEvent;
import edu.misania.tachl.mobileCMS.models.TokenResponse;
import edu.misania.tachl.mobileCMS.tools.common.AppSettings;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Signs the user in with the OAuth2 password grant. The access token is saved through AppSettings,
 * so the requests that follow carry it. Reports on EventBus (on the main thread): TokenEvent on
 * success, ApiLimitEvent when the server refuses for too many tries (429), ApiErrorEvent for a
 * wrong user name or password, any other error or an unreachable server.
 */
public class AccountService {
    private final Context context;
    private final AppSettings appSettings;
    private final AccountApi accountApi;

    interface AccountApi {
        @FormUrlEncoded
        @POST("token")
        Call<TokenResponse> getToken(@Field("grant_type") String grantType,
                                     @Field("username") String userName,
                                     @Field("password") String password,
                                     @Field("client_id") String clientId,
                                     @Field("client_secret") String clientSecret);
    }

    public AccountService(Context context, AppSettings appSettings) {
        this.context = context;
        this.appSettings = appSettings;
        accountApi = ApiClient.retrofit(context, appSettings).create(AccountApi.class);
    }

    public void getToken(String userName, String password, String clientId, String clientSecret) {
        accountApi.getToken("password", userName, password, clientId, clientSecret).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                TokenResponse token = response.body();
                if (response.isSuccessful() && token != null) {
                    appSettings.setToken(context, token.getAccess_token());
                    EventBus.getDefault().post(new TokenEvent(token));
                } else if (response.code() == 429) {
                    EventBus.getDefault().post(new ApiLimitEvent());
                } else {
                    EventBus.getDefault().post(new ApiErrorEvent());
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                EventBus.getDefault().post(new ApiErrorEvent());
            }
        });
    }
}
