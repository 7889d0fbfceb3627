/*
 * Common base for JSON models. Static factories build Gson instances with the ImageMap adapters
 * and null serialization. Static helpers turn "Y"/"N" flags into booleans and back, and subclasses
 * call them from their flag getters. Two nested adapters map JSON null strings to empty strings.
 */
package com.raltetix.mobizen.gametalk.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BaseModel {
    
    public static GsonBuilder gsonBuilder() {
        GsonBuilder builder = new GsonBuilder();
        // ImageMap fields are read and written through these two registered adapters instead of
        // through Gson's field reflection.
        builder.registerTypeAdapter(ImageMap.class, new ImageMap.ImageMapDeserializer());
        builder.registerTypeAdapter(ImageMap.class, new ImageMap.ImageMapSerializer());
        builder.serializeNulls();   // 빈값을 전송할 때 null값이 들어갈 수 있도록 설정
        return builder;
    }
    
    public static GsonBuilder gsonBuilderHtml() {
    	GsonBuilder builder = new GsonBuilder();
    	// With escaping off, characters such as <, >, & and = are written literally instead of as
    	// Unicode escapes.
    	builder.disableHtmlEscaping();
    	builder.registerTypeAdapter(ImageMap.class, new ImageMap.ImageMapDeserializer());
    	builder.registerTypeAdapter(ImageMap.class, new ImageMap.ImageMapSerializer());
    	builder.serializeNulls();   // 빈값을 전송할 때 null값이 들어갈 수 있도록 설정
    	return builder;
    }
    
    public static Gson gson() {
        GsonBuilder builder = BaseModel.gsonBuilder();
        return builder.create();
    }
    
    /**
     * json에서 html 처리 안되게 하기
     */
    public static Gson gsonHtml() {
    	GsonBuilder builder = BaseModel.gsonBuilderHtml();
    	return builder.create();
    }
    
    /**
     * Produces the same configuration as gson(), with HTML escaping left on.
     */
    public static Gson gsonOrg() {
        GsonBuilder builder = gsonBuilder();
        return builder.create();
    }

    /**
     * Y/N 문자열 값을 boolean로 바꾸어줌
     * @param stringBoolean Y/N 문자열 값
     */
	public static boolean getStringToBoolean(String stringBoolean){
    	// Only an exact "Y" or "y" counts as true; null, "N", "yes" and " Y" with a leading space
    	// all give false.
    	if("Y".equals(stringBoolean) || "y".equals(stringBoolean)){
    		return true;
    	}else{
    		return false;
    	}
    }
	
	/**
	 * 반대 Y/N 값으로
	 */
	public static String opposition(String stringBoolean){
		// Anything not read as true flips to "Y", so both null and "" give "Y".
		if(getStringToBoolean(stringBoolean)){
    		return "N";
    	}else{
    		return "Y";
    	}
	}
	
	/**
     * boolean 값을 Y/N 값으로 치환
     * @param value true / false
     */
	public static String getBooleanToString(boolean value){
    	if(value){
    		return "Y";
    	}else{
    		return "N";
    	}
    }
	
	/**
	 * String 타입의 null 값을 빈 문자열로 바꾸어줌
	 */
	public static class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {
		/**
		 * Returning null makes Gson skip this factory for every type other than String.
		 */
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			Class<T> rawType = (Class<T>) type.getRawType();
			if (rawType != String.class) {
				return null;
			}
			return (TypeAdapter<T>) new StringAdapter();
		}
	}

	public static class StringAdapter extends TypeAdapter<String> {
		public String read(JsonReader reader) throws IOException {
			// JSON null is consumed so the reader advances, and it becomes ""; numeric tokens come
			// back as text.
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return "";
			}
			return reader.nextString();
		}
		public void write(JsonWriter writer, String value) throws IOException {
			// A null field is still written as JSON null, which read() would turn into "".
			if (value == null) {
				writer.nullValue();
				return;
			}
			writer.value(value);
		}
	}
}
