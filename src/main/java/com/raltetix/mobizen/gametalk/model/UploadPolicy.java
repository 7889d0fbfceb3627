package com.raltetix.mobizen.gametalk.model;

public class UploadPolicy extends BaseModel {

	public int postingYoutubeUploadMaxCount = 5;
	public int postingImageUploadMaxCount = 30;
	public int postingVideoUploadMaxCount = 5;
	public long postingVideoUploadMaxSize = 1;
	public int postingFrameUploadMaxCount = 10;
	public int postingGifUploadMaxSize = 5;
	public long defaultChannelId = 0;
	public int videoUploadCompleteCheckPollingMaxMinutes = 10;
	public int videoTranscodeCompleteCheckPollingMaxMinutes = 10;
	public ImageServerVO imageServerVO;
	public EventGameDuck event;

	/**
	 * 이미지 업로드 가능 개수 : 일반 이미지 + 프레임 이미지
	 *
	 * @see #postingImageUploadMaxCount
	 * @see #postingFrameUploadMaxCount
	 * 
	 * @return 이미지 업로드 가능 개수
	 */
	public int getImageUploadMaxCount()
	{
		// Normal and frame images share one total. With the defaults, 30 + 10 = 40.
		return postingImageUploadMaxCount + postingFrameUploadMaxCount;
	}
	
}
