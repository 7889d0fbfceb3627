/*
 * Parses a recommendation feed whose items change type with its type field. gson() registers the
 * nested Deserializer. The Deserializer first reads the flat fields with a Gson that lacks that
 * registration. It then reads the JSON array under "list" as Post, User or Channel models through
 * ListModel, matching type case-insensitively against the three TYPE_ constants.
 */
package com.raltetix.mobizen.gametalk.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

public class RecommendFeed extends BaseModel {
    // 추천 컬렉션 타입[POST, CHANNEL, USER]
    public String type;
    // 노출 위치
    public int position_index;
    // 컬렉션 사용자 타이틀
    public String title;

    /**
     * Filled by Deserializer from the JSON "list" array, with the element class chosen by type.
     */
    public List<? extends BaseModel> recommend_list;

    public static final String TYPE_POST_RECOMMAND = "POST";
    public static final String TYPE_USER_RECOMMEND = "USER";
    public static final String TYPE_CHANNEL_RECOMMAND = "CHANNEL";

    public static Gson gson() {
        GsonBuilder builder = BaseModel.gsonBuilder();
        builder.registerTypeAdapter(RecommendFeed.class, new Deserializer());
        return builder.create();
    }

    static class Deserializer implements JsonDeserializer<RecommendFeed> {
        @Override
        public RecommendFeed deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Built without the registration that gson() adds, so this fromJson call does not
            // re-enter deserialize.
            final Gson gson = gsonBuilder().create();
            RecommendFeed data = gson.fromJson(json, RecommendFeed.class);

            JsonObject obj = json.getAsJsonObject();
            JsonArray recommend_items = obj.getAsJsonArray("list");

            // equalsIgnoreCase lets "post" match as well. A null or unknown type matches no
            // branch, leaving recommend_list as the plain parse left it.
            if (TYPE_POST_RECOMMAND.equalsIgnoreCase(data.type)) {
                ListModel<Post> listmodel = new ListModel<Post>(Post.class);
                data.recommend_list = listmodel.fromJsonEx(recommend_items);
            }else if(TYPE_USER_RECOMMEND.equalsIgnoreCase(data.type)){
                ListModel<User> listModel = new ListModel<User>(User.class);
                data.recommend_list = listModel.fromJsonEx(recommend_items);
            }else if(TYPE_CHANNEL_RECOMMAND.equalsIgnoreCase(data.type)){
                ListModel<Channel> listModel = new ListModel<Channel>(Channel.class);
                data.recommend_list = listModel.fromJsonEx(recommend_items);
            }

            return data;
        }
    }
}
