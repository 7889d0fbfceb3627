/*
 * Tracks several transcoding jobs, each with its own callback URL in a VideoTransInfo. Every
 * SLEEP_INTERVAL milliseconds it polls the unfinished jobs, until each has succeeded or hit a
 * critical error, or the poll limit passes. Per-job state lives in isSuccess and isCriticalErr:
 * procReqVideoTransState sets these flags, and isAllCompleteCheck and isAllSuccess read them. The
 * shared event is posted once when run ends. Inside the loop, CODE_SUCCESS is set only when every
 * job succeeded, and "3000" is set for failures or a timeout.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.controller.post.upload.RsSimpleHttpClient;
import com.raltetix.mobizen.gametalk.controller.post.view.VideoTransInfo;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.event.api.PostContentVideoTransCodedEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PostVideoStateCheckThreadEx extends Thread {
	public static final int TYPE_3PARTYSTORAGE = 0;
	public static final int TYPE_CALLBACK = 1;

	int type = TYPE_3PARTYSTORAGE;
	String videoKey = "";

	String baseURL = "http://upload.example/Step/VideoFileUpload";
	ArrayList<String> baseURLs = new ArrayList<String>();
	ArrayList<VideoTransInfo> videoTransInfos = new ArrayList<VideoTransInfo>();
	APIEvent event;
	final int SLEEP_INTERVAL=10000;
	final int MAX_REQ_COUNT=450;

	public PostVideoStateCheckThreadEx(ArrayList<VideoTransInfo> videoTransInfos, PostContentVideoTransCodedEvent event) {
		
		this.videoTransInfos = videoTransInfos;
		
		this.event = event;
		// The event gets a fresh Response here, so run can set response_code without a null check.
		event.response = new Response();
	}
	
	
	@Override
	public void run() {
		try {
			int loop = 0;
			
			// If every job is already finished when the thread starts, the loop is skipped. The
			// event is then posted with the constructor's Response, whose code was never set.
			while(isAllCompleteCheck() == false) {
				Log.i("GTag-Upload", "PostVideoUploadThreadEx run process zero ");

				if(videoTransInfos.size()  <= 0 ) {
					Log.i("GTag-Upload", "PostVideoUploadThreadEx run process nothing sendSuccessCode ");
					
					event.response.response_code = Response.CODE_SUCCESS;
					break;
				} 
				
				// Finished entries are not requested again. A critical entry is skipped and the
				// remaining entries are still polled this round.
				for(int i = 0; i < videoTransInfos.size(); i++ ){
					// A false result comes from a critical job or a missing reply, and it sets
					// "3000" straight away. The checks below decide whether the loop actually
					// ends.
					if(procReqVideoTransState(videoTransInfos.get(i)) == false) {
						event.response.response_code = "3000";
						continue;
					}
				}
				
				Log.i("GTag-Upload", "PostVideoUploadThreadEx run process one ");
				
				//completed.
				if(isAllCompleteCheck() == true && isAllSuccess() == false) {
					Log.i("GTag-Upload", "PostVideoUploadThreadEx run process sendErrCode ");
					
					event.response.response_code = "3000";
					break;
				}
				
				//completed success
				if(isAllCompleteCheck() == true && isAllSuccess() == true) {
					Log.i("GTag-Upload", "PostVideoUploadThreadEx run process sendSuccessCode ");
					
					//비디오 업로드를 성공 코드로 event 다시 셋팅.
					event.response.response_code = Response.CODE_SUCCESS;
					break;
				}
				
				//check over 
				if (loop > MAX_REQ_COUNT) {
					Log.i("GTag-Upload", "PostVideoUploadThreadEx run process MAX_REQ_COUNT sendErrCode ");
					
					event.response.response_code = "3000";
					break;
				}
								
				loop++;
				sleep(SLEEP_INTERVAL);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// After this the list is null, so isAllCompleteCheck and isAllSuccess must not run again
		// on this object. sendSuccessCode and sendErrCode do not read the list.
		videoTransInfos = null;
		Log.i( "GTag-Upload",  "PostVideoUploadThreadEx run process end ===========================" );
		EventBus.getDefault().post(event);
	}

	private boolean procReqVideoTransState(VideoTransInfo videoTansInfo) {
		boolean ret = true;
		
		// Checked first, so a job flagged as both critical and successful is reported as failed.
		// Finished jobs cost no request.
		if(videoTansInfo.isCriticalErr == true) {
			ret = false;
		} else if (videoTansInfo.isSuccess == true) {
			ret = true;
		} else {
			try {
				RsSimpleHttpClient multipart = new RsSimpleHttpClient(videoTansInfo.baseUrl, "UTF-8", false);
				String retContent = multipart.finish();
				
				// An empty non-null reply leaves the job pending, so it is requested again next
				// round.
				if (retContent != null && retContent.length() > 0) {
					Log.i("GTag-Upload", "ret : " + retContent);

					videoTansInfo.response = Post.gson().fromJson(retContent, Response.class);
					if (videoTansInfo.response.is_success()) {
						Log.i("GTag-Upload", "PostVideoUploadThread success event.response : " + event.response.response_code);
						videoTansInfo.isSuccess = true;
					} else {
						// "2801" is the only failure code that finishes a job. Any other code
						// leaves it pending.
						if (videoTansInfo.response.response_code.equals("2801")) {
							videoTansInfo.isCriticalErr = true;
							
							Log.i("GTag-Upload", "PostVideoUploadThread error transcoding event.response : " + event.response.response_code);
						} else {							
							Log.i("GTag-Upload", "PostVideoUploadThread fail event.response : " + event.response.response_code);
						}
					}
				} else if(retContent == null) {
					//기본적인 네트워크 응답 오류는 바로 리턴하도록 한다.
					videoTansInfo.isCriticalErr = true;
					videoTansInfo.response.response_code = "5000";
					// A null reply marks the job as a critical error, so it is never requested
					// again.
					ret = false;
				}
			} catch (Exception e) {
				// An exception here is only logged. ret stays true and the job's flags keep
				// whatever values they held when the exception was thrown.
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	private boolean isAllCompleteCheck() {
		boolean ret = false;
		int retCount = 0; 
		for (VideoTransInfo videoTransInfo : videoTransInfos) {
			if(videoTransInfo.isSuccess == true || videoTransInfo.isCriticalErr == true)
				retCount++;
		}
		
		// A job counts as finished when either flag is set. An empty list counts as complete.
		if(retCount >= videoTransInfos.size()) {
			ret = true;
		}
		
		return ret;
	}
	
	private boolean isAllSuccess() {
		boolean ret = false;
		int successCount = 0; 
		for (VideoTransInfo videoTransInfo : videoTransInfos) {
			if(videoTransInfo.isSuccess == true)
				successCount++;
		}
		
		// Every job must have isSuccess set. With an empty list this is true.
		if(successCount >= videoTransInfos.size()) {
			ret = true;
		}
		
		return ret;
	}
	
	
	/**
	 * These post the shared event directly, independent of run, which posts the same event on its
	 * own when it ends.
	 */
	public void sendSuccessCode() {
		event.response.response_code = Response.CODE_SUCCESS;
		EventBus.getDefault().post(event);
	}
	
	public void sendErrCode() {
		event.response.response_code = "3000";
		EventBus.getDefault().post(event);
	}

}
