/*
 * Holds one game unit of a channel: its name, its images both as URL strings and as Image objects,
 * a main image URL and a list of named property values.
 */
package com.raltetix.mobizen.gametalk.model;

import java.util.List;

public class GameUnit extends BaseModel {
    public long unit_id;
    public long channel_idx;
    public String name;
    public List<String> image_urls;
    public String main_image_url;
    public List<Image> imageObjectList;
    public List<GameUnitProperty> property_values;
    /**
     * Non-static inner class, so each property instance is tied to an enclosing GameUnit instance.
     */
    public class GameUnitProperty extends BaseModel {
        public long unit_id;
        public long unit_property_id;
        public String name;
        public String value;
        public String image_url;
    }


}
