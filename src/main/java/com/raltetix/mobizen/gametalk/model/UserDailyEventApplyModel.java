/*
 * Model with a single int field, egg_obtain_amount, on top of BaseModel.
 */
package com.raltetix.mobizen.gametalk.model;

public class UserDailyEventApplyModel extends BaseModel {

    public int egg_obtain_amount;
}
