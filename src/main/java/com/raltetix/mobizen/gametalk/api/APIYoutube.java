/*
 * Declares the Retrofit interface for the YouTube Data API video lookup and keeps its base URL in
 * preferences, with a Google APIs default. It also supplies a callback that turns each call
 * outcome into an APIYoutubeEvent posted on the default EventBus. Subscribers read event.response
 * and its response_code: CODE_SUCCESS when a body arrived, and CODE_BLOCK when none arrived or the
 * call failed.
 */
package com.raltetix.mobizen.gametalk.api;

import com.raltetix.mobizen.gametalk.event.api.APIYoutubeEvent;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorage;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class APIYoutube {

    interface Request {

        /**
         * The path is resolved against the base URL, and id, part and key are appended as query
         * parameters.
         */
        @GET("youtube/v3/videos")
        Call<ResponseYoutube> youtube_video_info(@Query(value = "id") String id,
                                                 @Query(value = "part") String part,
                                                 @Query(value = "key") String key);
    }

    public static void setURL(String url) {
        PreferenceStorage.getInstance().put("youtube:url", "youtube:url", url);
    }

    public static String getURL() {
        return PreferenceStorage.getInstance().get("youtube:url", "youtube:url", "https://www.googleapis.com/");
    }

    /**
     * Wraps one caller-supplied event, fills in its response, and posts it exactly once per
     * completed or failed call.
     */
    static class YoutubeCallback implements Callback<ResponseYoutube> {

        private APIYoutubeEvent event;

        public YoutubeCallback(APIYoutubeEvent event) {
            this.event = event;
        }

        @Override
        public void onResponse(Call<ResponseYoutube> call, retrofit2.Response<ResponseYoutube> response) {
            boolean hasBody = response != null && response.body() != null;
            if (hasBody) {
                event.response = response.body();
            } else {
                // An empty reply is replaced by a blank response object, so subscribers get a
                // non-null response whose items are null.
                event.response = new ResponseYoutube();
            }

            if (event != null) {
                // A completed HTTP exchange with a body is marked CODE_SUCCESS here, one without a
                // body is reported like a failure. The HTTP status is not checked.
                event.response.response_code = hasBody
                        ? com.raltetix.mobizen.gametalk.api.Response.CODE_SUCCESS
                        : com.raltetix.mobizen.gametalk.api.Response.CODE_BLOCK;
                EventBus.getDefault().post(event);
            }
        }

        @Override
        public void onFailure(Call<ResponseYoutube> call, Throwable t) {
            if (event != null) {
                // A transport failure also yields a blank response with no items, so listeners
                // should check is_success before reading items.
                event.response = new ResponseYoutube();
                event.response.response_code = com.raltetix.mobizen.gametalk.api.Response.CODE_BLOCK;
                EventBus.getDefault().post(event);
            }
        }
    }
}
