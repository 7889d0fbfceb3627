/*
 * Polls a callback URL until the reply is a success, the reply carries code "2801", no reply
 * arrives, or the poll limit passes. It then posts the event on the default EventBus. Each round
 * makes one request with RsSimpleHttpClient, parses a non-empty reply into event.response, and
 * sleeps SLEEP_INTERVAL milliseconds before the next round.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.controller.post.upload.RsSimpleHttpClient;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.event.api.PostContentVideoTransCodedEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.utils.Log;

import de.greenrobot.event.EventBus;

public class PostVideoStateCheckThread extends Thread {
	public static final int TYPE_3PARTYSTORAGE = 0;
	public static final int TYPE_CALLBACK = 1;

	int type = TYPE_3PARTYSTORAGE;
	String videoKey = "";

	String baseURL = "http://upload.example/Step/VideoFileUpload";
	APIEvent event;
	/**
	 * Polls are 10 s apart. With MAX_REQ_COUNT at 450, the limit check trips after the 451st
	 * request, following 450 sleeps, which is about 75 minutes of waiting.
	 */
	final int SLEEP_INTERVAL=10000;
	final int MAX_REQ_COUNT=450;
	
	public PostVideoStateCheckThread(String callbackUrl, PostContentVideoTransCodedEvent event) {
		this.baseURL = callbackUrl;
		
		this.event = event;
	}

	@Override
	public void run() {
		try {
			int loop = 0;

			while (true) {
				Log.i("GTag-Upload", "PostVideoUploadThread reuqest callback : " + baseURL );
				RsSimpleHttpClient multipart = new RsSimpleHttpClient(baseURL, "UTF-8", false);
				String ret = multipart.finish();
				
				// An empty but non-null reply is not parsed. It still counts toward the poll
				// limit.
				if ( ret != null && ret.length() > 0) {
					Log.i("GTag-Upload", "ret : " + ret);
					event.response = Post.gson().fromJson(ret, Response.class);
					if ( event.response.is_success() ) {
						Log.i("GTag-Upload", "PostVideoUploadThread success event.response : " + event.response.response_code);
						break;
					} else {
						// On a failed reply, only "2801" stops polling; any other code keeps the
						// loop going.
						if (event.response.response_code.equals("2801")) {
							Log.i("GTag-Upload", "PostVideoUploadThread error transcoding event.response : " + event.response.response_code);
							break;
						} else {							
							Log.i("GTag-Upload", "PostVideoUploadThread fail event.response : " + event.response.response_code);
						}
					}
				}  else if(ret == null) {
					//네트워크 에러 종료.
					event.response.response_code = "5000";
					EventBus.getDefault().post(event);
					
					// Returning here skips the post at the end of run, so the event is still
					// posted exactly once.
					return;
				}

				loop++;
				if ( loop > MAX_REQ_COUNT) {
					//에러로 종료
					event.response.response_code = "3000";
					EventBus.getDefault().post(event);
					return;
				}
				// If sleep is interrupted, the catch below logs it and the event is still posted
				// with whatever response it holds.
				sleep(SLEEP_INTERVAL);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after a break or after an exception. Either way the event is posted once.
		Log.i("GTag-Upload", "PostVideoStateCheckThread Done : " + event.response.response_code);
		EventBus.getDefault().post(event);
	}

}
