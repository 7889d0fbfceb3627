/*
 * Runs one upload-related HTTP call on its own thread and then posts an event on the default
 * EventBus. The type chosen by the constructor picks the call. TYPE_CALLBACK requests a callback
 * URL and TYPE_ORDER sends an event index and order string. Any other type uploads the file with
 * uploadAmazonS3Ex, using the URL, key and image flag set by setAmazonParams. The reply is parsed
 * into event.response, and an exception becomes a Response with RES_UPLOAD_EXCEPTION. The finally
 * block posts eventOrder for TYPE_ORDER and event for every other type.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import com.raltetix.mobizen.gametalk.api.RequestFile;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.controller.post.upload.RsSimpleHttpClient;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.event.api.PostContentCreateEvent;
import com.raltetix.mobizen.gametalk.event.api.PostContentCreateVideoCallbackEvent;
import com.raltetix.mobizen.gametalk.event.api.PostContentOrderUpdateEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.utils.Log;

import de.greenrobot.event.EventBus;

public class PostVideoUploadThread extends Thread {
	public static final String RES_UPLOAD_SUCCESS = "204";
	// 서버가 알수없는 이유로 응답오류를 받은경우 에러 코드.
	public static final String RES_UPLOAD_EXCEPTION = "418";

	public static final int TYPE_3PARTYSTORAGE = 0;
	public static final int TYPE_CALLBACK = 1;
	public static final int TYPE_ORDER = 2;

	Post post;
	PostContent content;
	APIEvent event;
	PostContentOrderUpdateEvent eventOrder;
	RequestFile typedFile;

	PostUploadService.onProgressListener progressListener;
	int type = TYPE_3PARTYSTORAGE;
	String videoKey = "";

	String baseURL = "http://upload.example/Step/VideoFileUpload";
	boolean isAWSImage = false;

	long event_idx;
	String order;

	/**
	 * Only this constructor sets typedFile, which the upload branch of run reads. Without
	 * setAmazonParams that branch uses the default baseURL, an empty key and isAWSImage false.
	 */
	public PostVideoUploadThread(Post post, PostContent content, RequestFile typedFile, PostContentCreateEvent event) {
		this.post = post;
		this.content = content;
		this.typedFile = typedFile;

		this.event = event;
	}

	public PostVideoUploadThread(int type, String callbackUrl, PostContentCreateVideoCallbackEvent event) {
		this.type = type;
		this.baseURL = callbackUrl;
		this.event = event;
	}

	/**
	 * eventOrder and event both refer to the given event. baseURL keeps its field value unless setBaseURL is called.
	 */
	public PostVideoUploadThread(int type, long event_idx, String order, PostContentOrderUpdateEvent event) {
		this.type = type;
		this.event_idx = event_idx;
		this.order = order;
		this.eventOrder = event;
		this.event = event;
	}

	/**
	 * The event passed here is only read for its isAWSImage flag. The event that gets posted is
	 * still the one from the constructor.
	 */
	public void setAmazonParams(String baseURL, String key, PostContentCreateEvent event) {
		this.baseURL = baseURL;
		videoKey = key;
		isAWSImage = event.isAWSImage;
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	public void setOnProgressListener(PostUploadService.onProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	@Override
	public void run() {
		try {
			String ret;

			if (type == TYPE_CALLBACK) {
				Log.i("GTag-Upload", "PostVideoUploadThread reuqest callback : " + baseURL);
				RsSimpleHttpClient multipart = new RsSimpleHttpClient(baseURL, "UTF-8", false);
				ret = multipart.finish();
			} else if (type == TYPE_ORDER) {
				Log.i("GTag-Upload", "PostVideoUploadThread reuqest order");
				// This branch uses whatever baseURL holds, which is the field's initial value
				// unless setBaseURL was called first.
				RsSimpleHttpClient multipart = new RsSimpleHttpClient(baseURL, "UTF-8", event_idx, order);
				ret = multipart.finish();
			} else {
				Log.i("GTag-Upload", "PostVideoUploadThread reuqest uploadAmazonS3 : " + baseURL);
				ret = RsSimpleHttpClient.uploadAmazonS3Ex(this.baseURL, this.videoKey, this.typedFile.file().getAbsoluteFile(), this.isAWSImage, progressListener);
			}
			Log.i("GTag-Upload", "PostVideoUploadThread in Processing");
			// A non-empty reply falls through to parsing. A null reply returns early without
			// touching event.response, yet the finally block still posts the event.
			if (ret != null && ret.length() > 0) {
			} else if (ret == null) {
				return;
			}

			event.response = Post.gson().fromJson(ret, Response.class);
		} catch (Exception e) {
			Log.i("GTag-Upload", "PostVideoUploadThread Exception : " + event.response);
			// Any exception in the try, parsing included, replaces event.response with a Response
			// carrying RES_UPLOAD_EXCEPTION and the exception text.
			Response responseGson = new Response();
			responseGson.response_code = RES_UPLOAD_EXCEPTION;
			responseGson.response_message = "Amazon Server : " + e.toString();
			event.response = responseGson;

			e.printStackTrace();
		} finally {
			Log.i("GTag-Upload", "PostVideoUploadThread Done");
			// For TYPE_ORDER, the third constructor made eventOrder and event the same object, so
			// subscribers see the response written above either way.
			EventBus.getDefault().post(type == TYPE_ORDER ? eventOrder : event);
		}
	}

	public static class LockedException extends Exception {
	}
}
