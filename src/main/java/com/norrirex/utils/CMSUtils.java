/*
 * Sends a create-or-update request for a user in a campaign to a backend over HTTP GET and reports
 * the outcome through the default EventBus. The campaign id, email and name are added as
 * URL-encoded query parameters, and the call is enqueued so the method returns at once. The
 * SignupEvent is posted from OkHttp's callback thread, not the caller's thread, and each of the
 * three outcomes (network failure, unsuccessful status, success) posts a SignupEvent constructed
 * with true.
 */
package com.norrirex.utils;

import android.util.Log;

import com.norrirex.domain.CMSUser;
import com.norrirex.events.SignupEvent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class CMSUtils {

    private static final String TAG = CMSUtils.class.getCanonicalName();

    /**
     * Creates or updates the given user for a campaign; a SignupEvent is posted once the request finishes.
     */
    public static void createUpdateUser(String campaignId, CMSUser user) {

        // A new OkHttpClient is built on every call, so no connection pool or settings are shared
        // between calls.
        OkHttpClient client = new OkHttpClient();

        HttpUrl.Builder builder = HttpUrl.parse("https://dev.backend.example/app_services/create_user?").newBuilder();

        builder.addQueryParameter("campaign_id", campaignId);
        // addQueryParameter encodes the values, so spaces or '@' in the email or name do not break
        // the URL.
        builder.addQueryParameter("email", user.getEmail());
        builder.addQueryParameter("name", user.getName());
        String url = builder.build().toString();

        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EventBus.getDefault().post(new SignupEvent(true));
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body is closed before the status check; only the status code and
                // the response's toString are read afterwards.
                response.close();
                if (!response.isSuccessful()) {
                    EventBus.getDefault().post(new SignupEvent(true));
                    // This exception is raised inside OkHttp's callback thread after the event has
                    // been posted, so the original caller never receives it.
                    throw new IOException("Unexpected code " + response);
                }

                Log.d(TAG, "Created a new user: " + response.toString());
                EventBus.getDefault().post(new SignupEvent(true));
            }
        });
    }
}
