package com.raltetix.mobizen.gametalk.controller.start.user.follower.data;

import com.raltetix.mobizen.gametalk.model.BaseModel;

/**
 * Declares a model type extending BaseModel with no fields of its own.
 */
public class FutureFollowers extends BaseModel {

}
