/*
 * Defines an object that can render itself as JSON text. Stub serializes its subclass's instance
 * fields with Gson and skips only transient fields.
 */
package com.raltetix.android.engine.install.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public interface IGSon {
	static String CHARACTER_SET = "UTF-8";
	String getJSONText();
	byte[] getJSONTextToBytes();

	//Gson을 사용하여 자동 parsing을 위한 부분
	public static class Stub implements IGSon {
		@Override
		public String getJSONText() {
			// Only the transient modifier is excluded, so static fields are serialized too.
			// Subclass constants are therefore also marked transient.
			Gson gson = new GsonBuilder().excludeFieldsWithModifiers( Modifier.TRANSIENT ).create();
			return gson.toJson( this );
		}

		@Override
		public byte[] getJSONTextToBytes() {
			return getJSONText().getBytes();
		}
		
	};
}
