/*
 * Holds the data for a live-broadcast screen: game images, lists of live channels, users and
 * topics, and a best post. Nested shapes cover live channel links, viewer counts, post counters,
 * follow state and comments. The nested Deserializer reads the flat fields through gson() and then
 * fills best_post from the same JSON object.
 */
package com.raltetix.mobizen.gametalk.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

public class RsBroadcast extends BaseModel {
    public class LiveChannel {
        public int channel_idx;
        public String channel_name;
        public String channel_desc;
        public String package_name;
    }

    public class LiveTopic {
        public int topic_idx;
        public String topic_name;
    }

    public class LiveUser {
        public String channel_id             ;
        public String nick_name              ;
        public String rtmp_url            ;
        public int user_idx           ;
        public String channel_key;
    }

    public class LiveStart extends BaseModel {
        public int event_idx          ;
    }

    /**
     * 방송 링크를 위한 정보
     */
    public class LiveChannelInfo {
        public String id;
        public String title;
        public ViewerInfo stats;

        public String status;

        public class ViewerInfo extends BaseModel {
            public int viewer;
            public int viewer_total;
        }
    }

    public class LiveVariablesInfo extends BaseModel {
        public int read_count;
        public int comment_count;
        public int bookmark_count;
        public int like_count;
        public int hate_count;
    }

    /**
     * Declared static, unlike the other nested classes, so it can be created without an
     * RsBroadcast instance.
     */
    public static class Follow{
        public String follow_yn;
        public String follow_date;
    }

    public class LiveComment extends BaseModel {
        public String comment_text            ;
        public String nick_name;
        public String create_date;
    }

    public ImageMap game_images;
    public List<LiveChannel> channel;
    public List<LiveUser> user;
    public List<LiveTopic> topic;
    public Post best_post;

    /**
     * Adds nothing to BaseModel's builder, so the returned Gson has no RsBroadcast adapter and
     * Deserializer can call it without recursion.
     */
    public static Gson gson(){
        GsonBuilder builder = BaseModel.gsonBuilder();
        return builder.create();
    }

    static class Deserializer implements JsonDeserializer<RsBroadcast>{
        @Override
        public RsBroadcast deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            final Gson gson = RsBroadcast.gson();
            RsBroadcast data = gson.fromJson(json, RsBroadcast.class);
            // Reads the whole top-level object again as a Post rather than a nested key, so
            // best_post takes its values from the same fields as the broadcast. The context
            // applies the calling Gson's adapters.
            data.best_post = context.deserialize(json, Post.class);

            return data;
        }
    }
}
