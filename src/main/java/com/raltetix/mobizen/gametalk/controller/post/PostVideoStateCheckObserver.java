/*
 * Listens on the default EventBus for TransCodingStateAction between start and stop. It forwards
 * each action as the stored event, carrying either a success code or an error code. stop must
 * follow start, or the bus keeps delivering actions to this object.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.controller.post.view.VideoTransInfo;
import com.raltetix.mobizen.gametalk.event.action.TransCodingStateAction;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.event.api.PostContentVideoTransCodedEvent;
import com.raltetix.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PostVideoStateCheckObserver {
	
	ArrayList<VideoTransInfo> videoTransInfos = new ArrayList<VideoTransInfo>();
	APIEvent event;
	
	
	public PostVideoStateCheckObserver(ArrayList<VideoTransInfo> videoTransInfos, PostContentVideoTransCodedEvent event) {
		this.videoTransInfos = videoTransInfos;
		this.event = event;
	}
	
	public void start() {
		EventBus.getDefault().register(this);
	}
	
	public void stop() {
		EventBus.getDefault().unregister(this);
	}
	
	private boolean isMine(TransCodingStateAction action) {
		boolean ret = false;
		
		// target_id must be non-null here. A match needs it to equal the tag carried by the stored
		// event.
		if(action.target_id.equals(event.tag))
			ret = true;
		
		return ret;
	}
	
	public void onEvent(TransCodingStateAction action) {
		// A fresh Response is created for each action, so a code from an earlier action never
		// carries over.
		event.response = new Response();
		Log.i( "GTag-Upload",  "onEvent(TransCodingStateAction action) action.target_id : " + action.target_id);
		Log.i( "GTag-Upload",  "onEvent(TransCodingStateAction action) isSuccess : " + action.isSuccess);
		
		// Every action leads to a post. An action for another target, or a failed one, is reported
		// with code "2000" rather than skipped.
		if(isMine(action) && action.isSuccess) {
			event.response.response_code = Response.CODE_SUCCESS;
		} else {
			//error
			event.response.response_code = "2000";
		}
		
		EventBus.getDefault().post(event);
	}

}
