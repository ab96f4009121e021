/*
 * Builds a Gson that writes java.util.Date by DATE_FORMAT and Joda DateTime as ISO-8601 text, and
 * a Retrofit client that uses it. Each call to retrofit makes a new OkHttp client whose
 * interceptor reads the token from AppSettings as each request is sent.
 */
package edu.misania.tachl.mobileCMS.services;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.io.IOException;

import edu.misania.tachl.mobileCMS.tools.common.AppSettings;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client that every service talks to the server with: the settings' base URL,
 * the saved access token as a bearer token, and JSON dates as ISO-8601 text.
 */
public final class ApiClient {
    /** The wire format of java.util.Date fields. */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * Only static factories; no instances.
     */
    private ApiClient() {
    }

    public static Gson gson() {
        return new GsonBuilder()
                .setDateFormat(DATE_FORMAT)
                .registerTypeAdapter(DateTime.class, new TypeAdapter<DateTime>() {
                    @Override
                    public void write(JsonWriter out, DateTime value) throws IOException {
                        if (value == null) {
                            out.nullValue();
                        } else {
                            // Prints the full ISO form with milliseconds and the value's own
                            // offset.
                            out.value(ISODateTimeFormat.dateTime().print(value));
                        }
                    }

                    @Override
                    public DateTime read(JsonReader in) throws IOException {
                        if (in.peek() == JsonToken.NULL) {
                            in.nextNull();
                            return null;
                        }
                        // withOffsetParsed keeps the offset written in the text instead of
                        // converting to the default zone, so a value read and written again keeps
                        // its offset.
                        return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(in.nextString());
                    }
                }.nullSafe())
                .create();
    }

    public static Retrofit retrofit(final Context context, final AppSettings appSettings) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    // Read per request, so a token saved after sign-in is used without rebuilding
                    // the client; with no token the request goes out without the header.
                    String token = appSettings.getToken(context);
                    if (token != null) {
                        request.header("Authorization", "Bearer " + token);
                    }
                    return chain.proceed(request.build());
                })
                .build();
        // The base URL is read once here; Retrofit requires it to end with a slash for relative
        // paths such as "token" and "api/Items/{id}".
        return new Retrofit.Builder()
                .baseUrl(appSettings.getBaseUrl(context))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson()))
                .build();
    }
}
