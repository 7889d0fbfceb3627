/*
 * Lighter channel record whose Deserializer builds both the channel and its best post from one
 * JSON object, reading the same fields twice. Its image getters, unlike Channel's, return null
 * when the map or key is missing.
 */
package com.raltetix.mobizen.gametalk.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChannelBest extends BaseModel {
    
    public long channel_idx;
    public String channel_name;
    public String channel_desc;
    public String supply_name;
    public String supply_desc;
    
    public int follow_count;
    public String follow_yn;

    public ImageMap channel_images;
    public ImageMap channel_thumb_images;
    
    public int event_count;
    public ArrayList<Post> event_data;
    public long event_idx;
    
    public Post best_post;
    
    public String package_name = "";

    public Image getCover() {
        // Null when channel_images is null or has no "channel" entry, so callers must check the
        // result.
        return channel_images != null ? channel_images.get("channel") : null;
    }
    
    public Image getThumb() {
        return channel_thumb_images != null ? channel_thumb_images.get("channel_thumb") : null;
    }
    
    /**
     * Hides BaseModel.gson() with an identical configuration.
     */
    public static Gson gson() {
        GsonBuilder builder = BaseModel.gsonBuilder();
        return builder.create();
    }
    
    static class Deserializer implements JsonDeserializer<ChannelBest> {

        @Override
        public ChannelBest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Channel.gson() resolves to the inherited BaseModel.gson(), so the channel fields use
            // the ImageMap adapters and null serialization.
            ChannelBest channel = Channel.gson().fromJson(json, ChannelBest.class);
            // The same top-level JSON is read again as a Post, and that result replaces whatever
            // best_post the first pass produced.
            Post best_post = context.deserialize(json, Post.class);
            
            channel.best_post = best_post;
            
            return channel;
        }
    }
    
    public boolean is_following(){
        return getStringToBoolean(follow_yn);
    }
    
    @Override
    public int hashCode() {
        // Same index-based hash as Channel.
        return String.valueOf(channel_idx).hashCode();
    }
    
    public static class Follow {
        public long channel_idx;
        public String follow_yn;
        public String follow_date;
        
        public boolean isFollow(){
            return getStringToBoolean(follow_yn);
        }
    }
}
