/*
 * Describes the type List<T> at runtime for Gson, since erasure otherwise loses the element class.
 * An instance built with the element class reports List as its raw type and that class as its only
 * argument. The fromJson variants pass the instance itself as the target type, so Gson returns a
 * List of the wrapped class. fromJson with an int picks which model's configured Gson parses,
 * fromJsonEx uses gsonOrg, and toJson writes with BaseModel's instance.
 */
package com.raltetix.mobizen.gametalk.model;

import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class ListModel<T extends BaseModel> implements ParameterizedType {

    public static final int MODEL_POST = 0;
    public static final int MODEL_USER = 1;
    public static final int MODEL_CHANNEL = 2;
    public static final int MODEL_RECOMMENDFEED = 3;
    public static final int MODEL_ADVERTISEFEED = 4;

    private Class<T> wrapped;

    /**
     * The wrapped class becomes the element type for every parse this instance does, so one
     * instance can be reused.
     */
    public ListModel(Class<T> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{wrapped};
    }

    @Override
    public Type getOwnerType() {
        // A null owner marks List as a top-level type.
        return null;
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    public List<T> fromJson(JsonElement json) {
        return BaseModel.gson().fromJson(json, this);
    }

    public List<T> fromJson(JsonElement json, int type) {

        // MODEL_POST, MODEL_RECOMMENDFEED and MODEL_ADVERTISEFEED use their own model's gson();
        // MODEL_USER, MODEL_CHANNEL and any other value end up on BaseModel.gson(), the same as
        // the one-argument fromJson.
        switch (type) {
            case MODEL_POST:
                return Post.gson().fromJson(json, this);
            case MODEL_USER:
                return BaseModel.gson().fromJson(json, this);
            case MODEL_CHANNEL:
                return BaseModel.gson().fromJson(json, this);
            case MODEL_RECOMMENDFEED:
                return RecommendFeed.gson().fromJson(json, this);
            case MODEL_ADVERTISEFEED:
                return AdverFeedPost.gson().fromJson(json, this);
        }

        return BaseModel.gson().fromJson(json, this);
    }

    public List<T> fromJsonEx(JsonElement json) {
        return BaseModel.gsonOrg().fromJson(json, this);
    }


    /**
     * Parses raw JSON text rather than a JsonElement, with BaseModel's instance.
     */
    public List<T> fromString(String data) {
        return BaseModel.gson().fromJson(data, this);
    }

    public String toJson(List<T> data) {
        return BaseModel.gson().toJson(data);
    }

}
