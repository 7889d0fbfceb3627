package com.raltetix.mediaeditorlibrary.util;

import android.content.Context;
import android.os.Environment;

import com.raltetix.mediaeditorlibrary.OnMediaEditorListener;
import com.raltetix.mediaeditorlibrary.record.util.MediaFormatData;
import com.raltetix.mediaeditorlibrary.record.util.RatioCalculation;
import com.raltetix.utils.Log;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Shared, process-wide editor state reached through getInstance. Its public fields are read and
 * written directly.
 */
public class MediaEditorData {
	
	private static MediaEditorData data = null;
	
	public Context context = null;

	public int editorMode = -1;				// 기본적으로 모드 설정
	public OnMediaEditorListener editorListener = null;		//Editor Callback Listener

	public String directoryPath = null; 	// 파일이 존재할 디렉토리 경로
	public String fileName = null; 			// 파일명 Name		// 사용자가 설정한 이름
	
	//not user setting full file name
	public String fileFullName = null; 		// 파일명 FullName
	
	public String outFilePath = null;		// 디렉토리 + 파일명 + 확장자		//최종 아웃풋 결과물

	public int width = -1; 					// 화면 가로 크기
	public int height = -1; 				// 화면 세로 크기
	
	public int videoBitRate = 0;					// 동영상 초당 몇 비트인지.

	// 가변 or 확정
	public int frameRate = 0; 				// 초당 정지화면 표시하는 량

	public List<MediaFormatData> mediaFormatData = null;
	//=============================== For Editor start =========================================//
	
	// for Decoder
	public int decAudioChannelCount = -1;	// 오디어 채널 카운트
	
	// for Encoder
	public int sampleRate = 0; 			// 샘플 레이트 (오디오 데이터를 샘플링한다)
	public boolean isAudiorecord = true; // 기본 사용한다.
	
	//=============================== For Editor End =========================================//
	
	//=============================== For Merge start =========================================//
	//Array List Merge FilePath
	public List<MediaEditorMergeList> mergeFilePathList = null;
	public String mergeBaseFilePath = null;
	//=============================== For Merge End=========================================//
	
	//=============================== For Reencoder start =========================================//
	public List<String> mergeFilePathEditList = null; // 편집 리스트들 가지고 잇는 것
	public int audioBitRate = 0; 		// 오디오 비트량
	public int cpuCount = -1; 	// 코어 수
	public String reEncoderOutFilePath = null; 	// 작업파일용
	//=============================== For Reencoder End=========================================//
	
	public int imageRatioType = RatioCalculation.TYPE_KEEP_ORIGINAL; // 0:basic, 1:keep original, 2:enlargement
	public float imageScaleX = 0f;
	public float imageScaleY = 0f;
	
	public int mergeTimeLimit = -1;

	private MediaEditorData() {
		//Array List Merge FilePath	
		mergeFilePathList = null; // 전체 리스트
		mergeFilePathEditList = null; // 편집 리스트들 가지고 잇는 것
	}

	/**
	 * Returns null when no entry has this path. Throws if mediaFormatData or path is null.
	 */
	public MediaFormatData getMediaFormatData(String path) {
		MediaFormatData result = null;
		for (MediaFormatData value : mediaFormatData) {
			if ( path.equals(value.path)) {
				result = value;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Resets per-job state. context, editorListener, audioBitRate, cpuCount and mergeTimeLimit are
	 * kept; release() clears them. sampleRate is reset by neither method.
	 */
	public void mergeRelease() throws Exception {
		editorMode = -1;			// 기본적으로 모드 설정

		directoryPath = null; 	// 파일이 존재할 디렉토리 경로
		fileName = null; 		// 파일명 Name
		fileFullName = null;
		outFilePath = null;
		
		width = -1; 					// 화면 가로 크기
		height = -1; 				// 화면 세로 크기
		videoBitRate = 0;
		frameRate = 0; 				// 초당 정지화면 표시하는 량
		
		decAudioChannelCount = -1;	// 오디어 채널 카운트
		
		isAudiorecord = true; // 기본 사용한다.
		
		//=============================== For Reencoder start =========================================//
		reEncoderOutFilePath = null; 	// 작업파일용
		//=============================== For Reencoder End=========================================//
		
		//=============================== For Merge start =========================================//
		mergeBaseFilePath = null;
		if (mergeFilePathList != null) {
			mergeFilePathList.clear();
			mergeFilePathList = null;
		}
		if (mergeFilePathEditList != null) {
			mergeFilePathEditList.clear();
			mergeFilePathEditList = null;
		}
		//=============================== For Merge End =========================================//
		
		if (mediaFormatData != null) {
			if (mediaFormatData.size() > 0) {
				for (MediaFormatData value : mediaFormatData) {
					// release() returns its error instead of throwing, and the result is not
					// checked. The list is cleared regardless.
					value.release();
				}
				mediaFormatData.clear();
			}
			mediaFormatData = null;
		}
		
		imageRatioType = RatioCalculation.TYPE_KEEP_ORIGINAL;
		imageScaleX = 0f;
		imageScaleY = 0f;
	}
	
	public void release() throws Exception {

		// If mergeRelease throws, the fields below keep their values.
		mergeRelease();
		
		context = null;
		editorListener = null;

		audioBitRate = 0;	// 오디오 비트량
		
		cpuCount = -1; 	// 코어 수 편집 리엔코딩		
		
		mergeTimeLimit = -1;
	}
	
	/**
	 * Always works on the singleton, whichever instance it is called on. It fills in the default
	 * name and directory, then creates the output file.
	 */
	public void Validation() { 
		MediaEditorData mediaEditorData = MediaEditorData.getInstance();

		if (mediaEditorData.fileName == null)
			mediaEditorData.fileName = DefaultSetting.FileManagerSet.DEFAULT_FILE_NAME;

		Log.i("Editor file name : " + mediaEditorData.fileName);

		if ( mediaEditorData.directoryPath == null) {
			mediaEditorData.directoryPath = String.format("%s%s", Environment.getExternalStorageDirectory().getPath(), DefaultSetting.FileManagerSet.DEFAULT_FILE_PATH); // 파일이 존재할 디렉토리 경로
		}

		Log.i("Editor directory path : " + mediaEditorData.directoryPath);
		
		setOutFilePath();
		Log.i("Editor out file name : " + mediaEditorData.outFilePath);
	}

	private void setOutFilePath() {
		MediaEditorData mediaEditorData = MediaEditorData.getInstance();
		
		// If the directory cannot be created, outFilePath keeps its previous value.
		if (FileUtils.createDirectory(mediaEditorData.directoryPath)) {
			// A non-empty fileFullName is used as is. Otherwise the name is fileName plus a
			// timestamp and ".mp4".
			if (mediaEditorData.fileFullName != null && !mediaEditorData.fileFullName.equals("")) {
				// getTempFilePath creates an empty file, so outFilePath always names a file that
				// already exists on disk.
				mediaEditorData.outFilePath = FileUtils.getTempFilePath(mediaEditorData.directoryPath, mediaEditorData.fileFullName);
			} else {
				mediaEditorData.outFilePath = FileUtils.getTempFilePath(mediaEditorData.directoryPath, mediaEditorData.fileName, DefaultSetting.FileManagerSet.FILE_DATE_TYPE);
			}
		}
	}

	public static MediaEditorData getInstance() {
		if (data == null)
			data = new MediaEditorData();

		return data;
	}
	
	/**
	 * Logs every public field of the singleton, including context and editorListener.
	 */
	public void print() {
		Field[] fields = data.getClass().getFields();

		Log.e("===========data print=========");
		try {
			for (Field field : fields) {
				Log.i(field.getName() + " : " + field.get(data));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		Log.e("==========data print end=========");
	}
}
