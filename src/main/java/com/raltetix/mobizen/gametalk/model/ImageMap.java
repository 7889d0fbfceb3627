package com.raltetix.mobizen.gametalk.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 이미지 종류(image_key)별 이미지 목록.
 * The server sends an array of images, each keyed by its image_key; the app's own JSON copies
 * keep the map as an object of key to image, so one image may stand under several keys.
 */
public class ImageMap extends HashMap<String, Image> {

    public static class ImageMapDeserializer implements JsonDeserializer<ImageMap> {
        @Override
        public ImageMap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            ImageMap map = new ImageMap();
            if (json.isJsonArray()) {
                JsonArray array = json.getAsJsonArray();
                for (JsonElement element : array) {
                    Image image = context.deserialize(element, Image.class);
                    if (image != null) {
                        map.put(image.image_key, image);
                    }
                }
            } else if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    map.put(entry.getKey(), (Image) context.deserialize(entry.getValue(), Image.class));
                }
            }
            return map;
        }
    }

    public static class ImageMapSerializer implements JsonSerializer<ImageMap> {
        @Override
        public JsonElement serialize(ImageMap src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, Image> entry : src.entrySet()) {
                object.add(entry.getKey(), context.serialize(entry.getValue(), Image.class));
            }
            return object;
        }
    }
}
