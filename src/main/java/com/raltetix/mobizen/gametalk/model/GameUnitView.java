/*
 * Holds one unit page: the unit with its channel, category, property and filter, plus the ids of
 * the previous and next units.
 */
package com.raltetix.mobizen.gametalk.model;

public class GameUnitView extends BaseModel {
    public long channel_category_id;
    public long channel_id;
    public long unit_property_id;
    public String filter_name;
    public GameUnit unit;
    public long previous_unit_id;
    public long next_unit_id;
}
