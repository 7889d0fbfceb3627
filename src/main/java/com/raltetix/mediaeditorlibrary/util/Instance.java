/*
 * Copies values from a MediaEditorFormat into the shared MediaEditorData by reflection, matching
 * map keys to the public field names of the given class.
 */
package com.raltetix.mediaeditorlibrary.util;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class Instance {
	
	// Copies the format's values into the matching public fields of the shared MediaEditorData
	public static MediaEditorData getInstanceOfRecord(Class<?> classType, MediaEditorFormat data) {
		
		MediaEditorData mediaData = MediaEditorData.getInstance();
		
		try {
			Map<String, Object> fields = data.getMap();
			
			// The setter is chosen from the runtime type of the map value, and an absent key or
			// any other type leaves the field unchanged. Either caught exception ends the whole
			// loop, so fields after the failing one are not copied. Fields are set on mediaData,
			// so classType must describe fields that this object has.
			for (Field field : classType.getFields()) {
				String name = field.getName();
				Field setField = classType.getDeclaredField(name);
				
				if(fields.get(name) instanceof Integer) { 
					setField.setInt(mediaData, data.getInteger(name));
				} else if(fields.get(name) instanceof Boolean) {
					setField.setBoolean(mediaData, data.getBoolean(name));
				} else if(fields.get(name) instanceof Float) {
					setField.setFloat(mediaData, data.getFloat(name));
				} else if(fields.get(name) instanceof String) {
					setField.set(mediaData, data.getString(name));
				}else if(fields.get(name) instanceof List) {
					setField.set(mediaData, data.getList(name));
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return mediaData;
	}

}
