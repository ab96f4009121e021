package edu.misania.tachl.mobileCMS.services;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import edu.misania.tachl.mobileCMS.events.UnauthorizedEvent;
import edu.misania.tachl.mobileCMS.models.DeviceToken;
import edu.misania.tachl.mobileCMS.models.LoginInfo;
import edu.misania.tachl.mobileCMS.tools.common.AppSettings;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Sends the signed-in user's device token and sign-in record to the server. Nothing is reported
 * back except an UnauthorizedEvent when the token is refused (401) or the server cannot be
 * reached.
 */
public class UserService {
    private final UserApi userApi;

    interface UserApi {
        @POST("api/DeviceTokens")
        Call<Void> postDeviceToken(@Body DeviceToken deviceToken);

        @POST("api/LoginInfo")
        Call<Void> postLoginInfo(@Body LoginInfo loginInfo);
    }

    public UserService(Context context, AppSettings appSettings) {
        userApi = ApiClient.retrofit(context, appSettings).create(UserApi.class);
    }

    public void postDeviceToken(DeviceToken deviceToken) {
        userApi.postDeviceToken(deviceToken).enqueue(new UnauthorizedCallback());
    }

    public void postLoginInfo(LoginInfo loginInfo) {
        userApi.postLoginInfo(loginInfo).enqueue(new UnauthorizedCallback());
    }

    /**
     * Reports only a refused token or an unreachable server.
     */
    private static class UnauthorizedCallback implements Callback<Void> {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            if (response.code() == 401) {
                EventBus.getDefault().post(new UnauthorizedEvent());
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            EventBus.getDefault().post(new UnauthorizedEvent());
        }
    }
}
