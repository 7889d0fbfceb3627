/*
 * Runs a video editing screen. It checks a picked mp4, builds an editor project around it and
 * previews it on a SurfaceView with a trimmable thumbnail seek bar. The user can swap or mix
 * background music, set a cover image and attach clips before or after the main one, then export.
 * A successful loadVideo creates the player, listeners, project, exporter and controllers in one
 * pass, and later callbacks all read and write shared fields such as the base clip's presentation
 * time, the dirty flag and the remembered seek position. Picker results come back through
 * onActivityResult, which sends each request code to the controller that opened the picker. Export
 * goes through procTransCoding, which either returns the new file to the caller or reloads the
 * editor on it.
 */
package com.raltetix.mobizen.gametalk.videoeditor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.raltetix.android.media.editor.PresentationTimeUs;
import com.raltetix.android.media.editor.clips.AudioClip;
import com.raltetix.android.media.editor.clips.IClip;
import com.raltetix.android.media.editor.clips.VideoClip;
import com.raltetix.android.media.editor.extractor.MediaFileExtractor;
import com.raltetix.android.media.editor.project.ExportProject;
import com.raltetix.android.media.editor.project.RSEditorProject;
import com.raltetix.android.media.editor.split.IFrameSplitImpl;
import com.raltetix.android.media.editor.split.ISplitable;
import com.raltetix.android.media.editor.transcoding.IDecoder;
import com.raltetix.android.media.editor.transcoding.channel.AudioPlayerWritableChannelImpl;
import com.raltetix.android.media.editor.transcoding.decoder.AudioDecoderBuilder;
import com.raltetix.android.media.player.IRSVideoPlayer;
import com.raltetix.android.media.player.ISeekBarListener;
import com.raltetix.android.media.player.MediaFileInfo;
import com.raltetix.android.media.player.OnRSMediaPlayerStateListener;
import com.raltetix.android.media.player.RSVideoPlayerIFrameImpl;
import com.raltetix.android.media.utils.FilePicker;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.tutorial.TutorialDialog;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorageBoolean;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.FileUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.util.rslog.MLog;
import com.raltetix.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements SurfaceHolder.Callback so surface lifecycle events can be forwarded to whichever
 * player instance currently exists; the callbacks do nothing while no video is loaded or while an
 * export has released the player.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoEditorActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	/**
	 * Intent extra with the path of the video to open; when it is missing or empty the screen
	 * starts in select mode and waits for the user to pick a file.
	 */
	public static final String EXTRA_KEY_FILE = "extra_key_file";
	/**
	 * Result extra with the file the caller should use: the export output after re-encoding,
	 * otherwise the loaded file, or the original file when the project could not be exported.
	 */
	public static final String EXTRA_EXPORT_FILE = "extra_export_file";
    /**
     * Result extra that echoes the path the screen was opened with, or the path picked in select
     * mode, so the caller can tell which input the result belongs to.
     */
    public static final String EXTRA_ORIGNAL_FILE = "extra_orignal_file";
    /**
     * Used both as an input extra (the starting cover) and as a result extra (the chosen cover,
     * falling back to the input cover when none was chosen).
     */
    public static final String EXTRA_COVER_FILE = "extra_cover_file";


    /**
     * Mixing assigns this to the background clip, and so does the fallback branch of
     * SoundEditController.selectedFile; the volume popup can change it afterwards on the clip
     * itself.
     */
    public static float MIXING_AUDIO_VOLUMN = 0.2f; // 오디오 채널 믹스시 배경음 조절 볼륨값


    /**
     * Set only when a split export reaches 100, so the caller can tell that path apart from the
     * RESULT_OK returns of the normal export and the back button.
     */
    public static final int RESULT_EDITOR_FINISH = 1000;
    /**
     * Handed to the thumbnail seek bar as its minimum selection both in select mode and after
     * every seek bar bind; ThumbnailSeekBar decides how the value is interpreted.
     */
    private final int MIN_SELECTED_TIME = 6;

    /**
     * Request codes for FilePicker, dispatched in onActivityResult; the *_CHANGE variants make the
     * attach controllers replace the existing edge clip instead of adding another one.
     */
    private final int REQUEST_CODE_CHANGE_AUDIO = 100;
    private final int REQUEST_CODE_MIXING_AUDIO = 101;
    private final int REQUEST_CODE_PICK_COVER_IMAGE = 103;
    private final int REQUEST_CODE_PICK_FIRST_INDEX_VIDEO = 110;
    private final int REQUEST_CODE_PICK_FIRST_INDEX_VIDEO_CHANGE = 111;
    private final int REQUEST_CODE_PICK_LAST_INDEX_VIDEO = 190;
    private final int REQUEST_CODE_PICK_LAST_INDEX_VIDEO_CHANGE = 191;
    private final int REQUEST_CODE_PICK_VIDEO = 200;

	/**
	 * Read once in init(); checkMediaFile rejects any video whose longer side is larger than the
	 * longer of these two values.
	 */
	private int deviceWidth; // 기기의 해상도 넓이 정보
	private int deviceHeight; // 기기의 해상도 높이 정보

	/**
	 * Injected views; after each setContentView the code calls ButterKnife.reset and inject again
	 * so these fields point at the views of the new layout.
	 */
	@InjectView(R.id.exportButton)
	Button exportButton= null; // 내보내기 버튼
	@InjectView(R.id.doneButton)
	Button doneButton= null; // 확인 버튼
	@InjectView(R.id.backButton)
	ImageButton backButton= null; // 뒤로 가기 버튼
	@InjectView(R.id.currentSeekTime)
	TextView currentSeekTimeTextView= null; // 현재 시간 표시용 텍스트

	@InjectView(R.id.startTimeTextView)
	TextView startTimeTextView= null; // 편집구간 시작 시간 표시
	@InjectView(R.id.endTimeTextView)
	TextView endTimeTextView= null; // 편집구간 종료 시간 표시

	/**
	 * Export progress overlay: procTransCoding shows it, percent values update it, and it is
	 * hidden when progress reaches 100 or turns negative.
	 */
	@InjectView(R.id.progressLayout)
	RelativeLayout progressLayout= null;
	@InjectView(R.id.progressPercentTextView)
	TextView progressPercentTextView= null;
	@InjectView(R.id.exportCancelButton)
	Button exportCancelButton= null;
	@InjectView(R.id.progressView)
	ProgressView progressView= null;


	/**
	 * Created anew by each successful loadVideo; its listeners track whether sound and video still
	 * match the original and switch toolbar buttons accordingly.
	 */
	private MenuHandler menuHandler; // 툴바 메뉴 관리 핸들러

	/**
	 * Main editing project; video clips live on track 0 and background music in the audio clip
	 * container, which the volume popup reads as clip (1, 0).
	 */
	private RSEditorProject editorProject =null; // 비디오 편집 

	/**
	 * Released and set to null when an export starts; rebuilt only after a failed export or when
	 * the editor reloads on an exported file.
	 */
	private IRSVideoPlayer videoPlayer =null; // 비디오 플레이어 

	private OnMediaPlayStateListenerImpl mediaPlayStateListener= null; // 플레이어 콜백 처리 리스너

	private SeekBarListenerImpl seekBarListener= null; // SeekBar의 PreView 관련된 콜백 처리 리스너
	private ExportProject exportProject =null; // 비디오 내보내기 처리를 수행한다.

	private SoundEditController soundEditController =null; // 오디오 mixing ,채널 교체, 사운드 조절 
	private CoverEditController coverEditController =null; // 커버 처리
	private AttachVideoController attachLeftVideoController =null; // 편집 대상 왼쪽에 비디오를 추가
	private AttachVideoController attachRightVideoController =null; // 편집 대상 오른쪽에 비디오를 추가

	private TutorialVideoEditor tutorialVideoEditor =null;

	/**
	 * Its presentation time is changed in place by the seek bar's selection listener, and it is
	 * what export, the time labels and the music preview offset read.
	 */
	private VideoClip baseVideoClip =null; // 최초 선택된 원본 동영상 참조 개체, 선택(스플릿) 비디오 시간에 대해 지속적으로 조회해야됨.

	/**
	 * Taken at load time; compared at whole-second resolution with the current selection to decide
	 * whether the trim is back to the original range.
	 */
	private PresentationTimeUs baseVideoPurePresentationTimeUs =null; // 원본 동영상 최초의 선정됐던 동영상 구간.

	private String originalFilePath =""; // 입력 파일
    private String originalCoverPath =""; // 입력 커버 파일
    /**
     * Empty until the first export finishes; later exports are renamed onto this same path, so
     * repeated exports in one session replace one file.
     */
    private String exportFilePath =""; // 저장하고자 하는 파일

	/**
	 * Height divided by width: a 1920x1080 video gives 0.5625 and a 1080x1920 one about 1.78.
	 * Preview sizing, thumbnail drawing and attached-clip thumbnail widths all use it.
	 */
	private float videoRatio =0; // 높이 기준으로의 Ratio, 넓이기준으로 맵핑하고자 할때 사용

    /**
     * True only after loadVideo has built every helper; onConfigurationChanged uses it to choose
     * between rebuilding the editor UI and showing select mode.
     */
    private boolean isLoaded = false;
	/**
	 * Set by the first edit; it enables export and makes the done button re-encode instead of
	 * returning the loaded file. Only reset() clears it.
	 */
	private boolean mDirty =false;
    private long oldSeekEndtime =-1; // 마지막 선정된 구간의 end time
    private long oldSeekStarttime =-1; // 마지막 선정된 구간의 start time
    /**
     * Last trim handle positions reported by the seek bar, restored with setHistoryTrim after
     * rotation; reset() puts back the defaults 0 and 1000.
     */
    private float  mPercentPosX =0.0f; // seek bar 좌측 비율
    private float  mPercentPosY =1000.0f; // seek bar  우측 비율
    private long mPresentationTimeUs =0; // seek bar 현재 위치(us)
    /**
     * Created with the activity on the main thread; used to delay the seek bar restore after a
     * configuration change.
     */
    private Handler mHandler = new Handler(); // Runnable 로 유용한 handler

    /**
     * Path handed to the latest loadVideo call, even when loading then failed; returned as the
     * export file when nothing was re-encoded and used to grab cover frames.
     */
    String loadFilePath ="";

    /**
     * When true, export goes through the split handler instead of ExportProject, and trim and
     * sound changes are reported to the menu handler's edit listeners.
     */
    boolean nextAdd = false;


	/**
	 * Screen name resource handed to the base activity.
	 */
	@Override
	protected int getScreenNameResId() {
		return R.string.ga_screen_more_video_editor;
	}



	/**
	 * Sets the fullscreen window flag before inflating the editor layout; onResume hides the
	 * system bars again on top of this.
	 */
	@Override
	protected void setContent() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_editor);


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Display size must be known before loadVideo, because checkMediaFile compares the video
		// resolution against it.
		init();

		String file = getIntent().getStringExtra(EXTRA_KEY_FILE);
        originalCoverPath = getIntent().getStringExtra(EXTRA_COVER_FILE);

		// With no file the screen waits in select mode; with a file that fails validation the
		// activity finishes at once with RESULT_OK and echoes the input paths, so the caller keeps
		// its original file.
		if (TextUtils.isEmpty(file)) {
			setSelectMode();
		} else {
            originalFilePath =file;
			if( !loadVideo(file) ){
                Intent intent =new Intent();
                intent.putExtra(EXTRA_ORIGNAL_FILE, originalFilePath);
                intent.putExtra(EXTRA_EXPORT_FILE,loadFilePath);
                intent.putExtra(EXTRA_COVER_FILE, originalCoverPath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
		}
        // Export stays disabled until refreshDirty reports the first edit.
        setEnableExportBtn(false);
		// Set here as well because the select-mode path never reaches initUI, which is where the
		// other buttons get their listeners.
		backButton.setOnClickListener(backClickListener);


	} //end oncreate





	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Playback is paused first because the layout and its surface are about to be replaced.
		if (videoPlayer != null) {
			if (videoPlayer.isPlaying()) {
				videoPlayer.pause();
			}
		}

        // The activity handles this change itself, so the layout is inflated again and ButterKnife
        // must drop its old bindings and inject the new views before any injected field is used.
        setContentView(R.layout.activity_video_editor);
        ButterKnife.reset(this);
        ButterKnife.inject(this);
        backButton.setOnClickListener( backClickListener );

        // initSeekBar reads view bounds and widths, which only hold real values once the new
        // layout has been laid out, so the restore of trim, position and split marks is posted 500
        // ms later instead of run now.
        if (videoPlayer != null && isLoaded) {
            mHandler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    if( seekBarListener != null && seekBarListener.thumbnailSeekBar != null ) {
                        seekBarListener.thumbnailSeekBar.setHistoryTrim(mPercentPosX, mPercentPosY);
                        seekBarListener.initSeekBar(mPresentationTimeUs);
                        // The split handler's listener is registered on the new seek bar and its
                        // split times applied again so the split marks reappear on it.
                        if (videoSplitHandler != null) {
                            videoSplitHandler.addStateListener(seekBarListener.getSplitStateListener());
                            if (videoSplitHandler.getSplitTimes() != null) {
                                videoSplitHandler.assignSplit(videoSplitHandler.getSplitTimes());
                            }
                        }
                    }
                }
            }, 500  );
			// initUI(true) makes every helper look its views up in the new layout before the
			// activity rebinds its own listeners.
			initUI(true);
		} else {
			setSelectMode();
		}
		
		// An open tutorial dialog reinflates its layout so it uses the resources for the new
		// configuration.
		if(tutorialVideoEditor != null && tutorialVideoEditor.isShowing()) {
		    tutorialVideoEditor.reload();
        }

	} //end onConfigurationChanged


    /**
     * Returns the fields to their initial values, including the trim restore values 0 and 1000,
     * before a file is loaded again. The caller's original file and cover are kept.
     */
    private void reset()
    {
        // baseVideoPurePresentationTimeUs and the controllers are not touched here; releaseAll
        // frees the controllers and loadVideo assigns all of them again.
        baseVideoClip =null;
        videoRatio =0; // 높이 기준으로의 Ratio, 넓이기준으로 맵핑하고자 할때 사용

        isLoaded = false;
        mDirty =false;
        oldSeekEndtime =-1;
        oldSeekStarttime =-1;
        mPercentPosX =0.0f;
        mPercentPosY =1000.0f;
        mPresentationTimeUs =0;
    } // end reset




	/**
	 * Stored once; after a rotation the two values are swapped in reality, but checkMediaFile only
	 * uses the larger of them, so its result does not change.
	 */
	private void init() {
		// 기기의 디스플레이  가로/ 세로 길이 정보를 가지고 온다.
		deviceWidth = DisplayUtils.getScreenWidth(this);
		deviceHeight = DisplayUtils.getScreenHeight(this);
	} // end init


    /**
	 * 작업이 안된 상태
	 */
	private void setSelectMode() {
		// Hides the editor area and shows the pick-video prompt; the pick comes back as
		// REQUEST_CODE_PICK_VIDEO and is loaded in onActivityResult.
		findViewById(R.id.rl_screen).setVisibility(View.GONE);
		findViewById(R.id.ll_select_video).setVisibility(View.VISIBLE);
		currentSeekTimeTextView.setVisibility(View.INVISIBLE);
		ImageView button = (ImageView) findViewById(R.id.btn_select_video);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FilePicker.pickFileIntent(VideoEditorActivity.this,
						REQUEST_CODE_PICK_VIDEO, "video/*");
			}
		});
		// The seek bar's thumb is removed so no handle is drawn before a video has been loaded.
		ThumbnailSeekBar thumbnailSeekBar = (ThumbnailSeekBar) findViewById(R.id.thumbnailSeekBar);
		thumbnailSeekBar.setMinSelectedTime(MIN_SELECTED_TIME);
		thumbnailSeekBar.setThumb(null);
	} // end setSelectMode


    /**
	 * 작업할 비디오를 로드한다.
	 */
	private boolean loadVideo(String filePath) {
        // Recorded before validation, so even a rejected file becomes the export path that
        // onCreate's early finish returns.
        loadFilePath =filePath;
		try {
			MediaFileInfo fileInfo = MediaFileInfo.build(filePath);
			int checkValue = checkMediaFile(fileInfo);
			// 8000 is the only accepting value from checkMediaFile; 9011 comes from the
			// under-five-second branch and gets its own message, and every other value gets the
			// generic one.
			if (checkValue != 8000) {
				if ( checkValue == 9011 ) {
					Toast.makeText(this, R.string.not_support_short_duration, Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(this, R.string.not_support_file, Toast.LENGTH_LONG).show();
				}
				isLoaded = false;
                return false;
			} else {

                // Trim history is cleared so the first selection callback from the new seek bar
                // does not make the player seek.
                oldSeekEndtime =-1;
                oldSeekStarttime =-1;
                // The menu handler is built first because the sound controller below takes its
                // sound listener.
                menuHandler = new MenuHandler();
                fileInfo.getDurationUs();

				findViewById(R.id.rl_screen).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_select_video).setVisibility(View.GONE);
				currentSeekTimeTextView.setVisibility(View.VISIBLE);

				// Both listeners exist before the player so they can be attached right after it is
				// built; each constructor looks up its views at once.
				mediaPlayStateListener = new OnMediaPlayStateListenerImpl();
				seekBarListener = new SeekBarListenerImpl(fileInfo);
				videoPlayer = new RSVideoPlayerIFrameImpl(fileInfo);
				videoPlayer
						.setOnRSMediaPlayerStateListener(mediaPlayStateListener);
				videoPlayer.setOnSeekBarListener(seekBarListener);

				// 편집을 수행 할 프로젝트 생성
				editorProject = new RSEditorProject(getApplicationContext());

				editorProject.setTrack(0); // 메인 편집으로 설정
				try {
					// The base clip is the first clip on track 0; its pure presentation time is
					// kept for the trimmed-back-to-original comparison.
					IClip clip = new VideoClip(getApplicationContext(), filePath);

					baseVideoClip = (VideoClip)clip;
					baseVideoPurePresentationTimeUs = (PresentationTimeUs) baseVideoClip.getPurePresentationTime();
					editorProject.addClip(clip);

				} catch (IOException e) {
					e.printStackTrace();
				}

				// 비디오 export 수행을 담당하는 Exporter
				exportProject = new ExportProject(getApplicationContext(),
						editorProject);

				// 사운드 편집을 위한 컨트롤러
				soundEditController = new SoundEditController(this,
						editorProject);
                // Sound edits are reported to the menu handler, which disables splitting while the
                // sound differs from the original.
                soundEditController.setEditListener( menuHandler.getSoundEditListener() );

				// 커버 영상 컨트롤러
				coverEditController = new CoverEditController(this);

				// 편집 대상 왼쪽에 붙이는 컨트롤러
				attachLeftVideoController = new AttachVideoController(
						editorProject, new AttachVideoView(
								R.id.ll_addVideoLeft, R.id.leftVideoImageView));

				// 편집 대상 오른쪽에 붙이는 컨트롤러
				attachRightVideoController = new AttachVideoController(
						editorProject, new AttachVideoView(
								R.id.ll_addVideoRight,
								R.id.rightVideoImageView));

				// 기본 UI 콜백에 대한 연결
				initUI(false);

				// Set last so a configuration change before this point falls back to select mode.
				isLoaded = true;

				return true;
			}
        } catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.not_matched_format,
					Toast.LENGTH_LONG).show();
			return false;
		}
	} // end loadVideo




	/**
	 * Returns 8000 when the file is accepted and another code otherwise; the checks run in order
	 * and the first failing one decides. A 4 s mp4 with one video and one audio track returns 9011
	 * before its codecs are looked at, and a 1920x1080 H.264 file on a 1280x720 screen reaches the
	 * last check and keeps 9010 because 1920 > 1280.
	 */
	private int checkMediaFile(MediaFileInfo fileInfo) {
		int resultValue = 9010;
		String fileName = fileInfo.getFileName();
		// The extension is everything after the last dot; a name with no dot gives the whole name,
		// which then fails the case-insensitive mp4 test.
		String extName = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length());
		// Only mp4 files get checked at all; more than two tracks is rejected, so one video plus
		// one audio track, or video alone, passes this step.
		if ("mp4".equalsIgnoreCase(extName)) {
			// mp4 format
			if (fileInfo.getTrackCount() > 2) {
				// audio, video 외의 트랙이 있으면 미지원
				resultValue = 9010;
            } else if( fileInfo.getDurationUs() < 5000000) {
                // 5초 미만 파일 처리에 대한 에러처리
                resultValue = 9011;
			} else if (!fileInfo.getVideoFormat().getString(MediaFormat.KEY_MIME).equals( "video/avc" )) {
				// 비디오가 h.264 압축 방식이어야 한다.
				resultValue = 9000;
			} else {
				// 오디오가 aac 압축이나 mp3 압축 방식이어야 한다.
                if( fileInfo.getAudioFormat() != null ) {
                    // A file without an audio track skips this check; with one, only AAC or one of
                    // the two MP3 MIME strings passes, and anything else returns 9001 at once.
                    String audio_mime = fileInfo.getAudioFormat().getString(MediaFormat.KEY_MIME);
                    if( !audio_mime.equals( "audio/mp4a-latm" ) && !audio_mime.equals( "audio/mpeg3" ) && !audio_mime.equals( "audio/x-mpeg-3" ) ) {
                        // 오디오 미지원
                        return 9001;
                    }
                }

				// 기기 해상도 이하의 영상에 대해서만 export가 가능하다.
				int resVideoWidth = fileInfo.getVideoFormat()
						.getInteger(MediaFormat.KEY_WIDTH);
				int resVideoHeight = fileInfo.getVideoFormat()
						.getInteger(MediaFormat.KEY_HEIGHT);
				// Comparing the longer sides makes the check orientation-free: a 720x1280 portrait
				// video passes on a 1080x1920 screen whichever way the device is held.
				int maxDeviceResolution = Math.max(deviceWidth,
						deviceHeight);
				int maxVideoResolution = Math.max(resVideoWidth,
						resVideoHeight);
				// Equal sizes pass; a larger video keeps the initial 9010.
				if (maxDeviceResolution >= maxVideoResolution) {
					resultValue = 8000;
				}
			}
		}

		return resultValue;
	} // end checkMediaFile

	/**
	 * 내보내기 가능 설정
	 * 
	 * @param isEnable
	 */
	private void setEnableExportBtn(boolean isEnable) {
		exportButton.setEnabled(isEnable);
		if (isEnable) {
			exportButton.setTextColor(Color.WHITE);
		} else {
			exportButton.setTextColor(Color.GRAY);
		}
	} // end setEnableExportBtn


    /* File Copy */
    public void copyFile(File src, File dst) throws IOException {
    	try (FileInputStream inStream = new FileInputStream(src);
    	     FileOutputStream outStream = new FileOutputStream(dst)) {
    		FileChannel inChannel = inStream.getChannel();
    		FileChannel outChannel = outStream.getChannel();
    		inChannel.transferTo(0,inChannel.size(),outChannel);
    	}
	} // end copyFile




    /**
	 * @param reload
	 */
	private void initUI(boolean reload) {
		// reload is true only after re-inflation, when each helper must first look up its views
		// again; the activity-level listeners below are set in both cases because the views they
		// sit on may be new.
		if (reload) {
			mediaPlayStateListener.initUI();
			seekBarListener.initUI();

			soundEditController.initUI();
			coverEditController.initUI();
			attachLeftVideoController.reload(R.id.ll_addVideoLeft,
					R.id.leftVideoImageView);
			attachRightVideoController.reload(R.id.ll_addVideoRight,
					R.id.rightVideoImageView);
		}

		backButton.setOnClickListener(backClickListener);
		exportButton.setOnClickListener(exportClickListener);
		// Export is enabled from mDirty so a rotation after an edit keeps the button usable.
		setEnableExportBtn(mDirty);

		doneButton.setOnClickListener(doneClickListener);
        exportCancelButton.setOnClickListener(exportCancelClickListener);

        // 가로, 세로 확인
		int videoWidth = seekBarListener.mediaFileInfo.getVideoFormat().getInteger( MediaFormat.KEY_WIDTH);
		int videoHeight = seekBarListener.mediaFileInfo.getVideoFormat()
				.getInteger(MediaFormat.KEY_HEIGHT);
		TextView videoResolution = (TextView) findViewById(R.id.videoResolutionTextView);
		videoResolution.setText(String.format("%dx%d", videoWidth, videoHeight));

		RelativeLayout videoPlayerLayout = (RelativeLayout) findViewById(R.id.videoPlayerLayer);
		int layoutW = getResources().getDimensionPixelSize(
				R.dimen.video_editor_screen_width);
		int layoutH = getResources().getDimensionPixelSize(
				R.dimen.video_editor_screen_height);

		videoRatio = getVideoRatio(videoWidth, videoHeight);
		// The surface size keeps the video's aspect inside the fixed editor box: 1920x1080 gives
		// ratio 0.5625, width = layoutW and height = (int)(layoutW * 0.5625); 1080x1920 gives
		// ratio about 1.78, height = layoutH and width = (int)(layoutH / 1.78). A square video
		// takes the width branch.
		int width = 0, height = 0;
		if (Math.max(videoWidth, videoHeight) == videoWidth) {
			// 기준 넓이 맞춤
			width = layoutW;
			height = computeViewSize(width, videoRatio);
		} else {
			// 기준 높이에 맞춤
			height = layoutH;
			width = computeViewSize(height, videoRatio);
		}

		// Taps on the layer or the surface only show or hide the play button; playback itself is
		// toggled by the play button.
		videoPlayerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mediaPlayStateListener.invalidate();
			}
		});

		SurfaceView sv = (SurfaceView) findViewById(R.id.previewSurface);
		sv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mediaPlayStateListener.invalidate();
			}
		});
		// The fixed size makes the surface buffer use these dimensions instead of the view's; the
		// callback forwards surface events to the current player.
		sv.getHolder().setFixedSize(width, height);
		sv.getHolder().addCallback(this);

		// The duration in microseconds is cast to int, so seek bar progress values are microsecond
		// positions throughout this class.
		seekBarListener.thumbnailSeekBar
				.setMax((int) videoPlayer.getMediaFileInfo().getDurationUs());
		seekBarListener.thumbnailSeekBar.setMinSelectedTime(MIN_SELECTED_TIME);

		// 시작 시간 표시
		startTimeTextView.setText(DateUtils.formatElapsedTime(baseVideoClip
				.getPresentationTime().getStart() / 1000 / 1000));

        // 종료 시간 표시
		endTimeTextView.setText(DateUtils.formatElapsedTime(baseVideoClip
				.getPresentationTime().getEnd() / 1000 / 1000));

		// The split button gets no click listener here and starts disabled; only eventMediaOrigin
		// enables it again.
		findViewById(R.id.btn_menu_sound).setOnClickListener(toolbarClickListener);
		findViewById(R.id.btn_menu_split).setEnabled(false);
		findViewById(R.id.btn_menu_cover).setOnClickListener(toolbarClickListener);

		
	} // EndF initUI

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// The tutorial is created and shown on focus gain until its dismiss() has stored the shown
		// flag in preferences.
		if(hasFocus && !TutorialVideoEditor.isShownTutorial()) {
			tutorialVideoEditor = new TutorialVideoEditor(this, R.style.full_screen_dialog);
			tutorialVideoEditor.show();
		}

	} // end onWindowFocusChanged
	
	/**
	 * No action bar is set up for this fullscreen screen.
	 */
	@Override
	protected void initActionBar() {

	}

	/**
	 * Turns a height into a width for either orientation: with ratio 0.5625 and height 90 it
	 * returns 90 / 0.5625 = 160; with ratio 1.78 it returns (int)(90 * 1.78) = 160.
	 */
	private int computeWidth(int outputHeight, float videoRatio) {
		if (videoRatio < 1.0f) {
			return (int) (outputHeight / videoRatio);
		}

		return (int) (outputHeight * videoRatio);
	} // end computeWidth

	/**
	 * Shrinks a long side to the short side whichever way the ratio is expressed: below 1 it
	 * multiplies, otherwise it divides. 1280 with 0.5625 gives 720; 1920 with 1.5 gives 1280.
	 */
	private int computeViewSize(int output, float videoRatio) {
		if (videoRatio < 1.0f) {
			return (int) (output * videoRatio);
		}
		return (int) (output / videoRatio);
	} // end computeViewSize

	/**
	 * Height over width, so landscape videos give values below 1 and portrait ones values above 1;
	 * a zero width gives infinity under float division.
	 */
	private float getVideoRatio(int videoWidth, int videoHeight) {

		return ((float) videoHeight / (float) videoWidth);
	} // end getVideoRatio

	@Override
	protected void onResume() {
		super.onResume();

		// Re-applied on every resume, including returns from the file pickers this screen
		// launches.
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(DisplayUtils.getHideSystemUIFlag());
	} // end onResume

    @Override
    protected void onPause() {
        super.onPause();

        // The player is null in select mode and while an export is running.
        if( videoPlayer != null ) {
            videoPlayer.pause();
        }
    } // end onPause

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseAll();
	} // end onDestroy

	/**
	 * Releases in dependency order: a running export is cancelled and the player and controllers
	 * are freed before the project they were built on. Each reference is set to null, so a second
	 * call skips those steps; the export-then-reload path calls this before loadVideo rebuilds
	 * everything.
	 */
	public void releaseAll() {
        if( exportProject != null ) {
            exportProject.cancel(); exportProject = null;
        }

		if (videoPlayer != null) {
			videoPlayer.release(); videoPlayer = null;
		}

		if( attachLeftVideoController != null ) {
			attachLeftVideoController.release(); attachLeftVideoController = null;
		}

		if( attachRightVideoController != null ) {
			attachRightVideoController.release(); attachRightVideoController = null;
		}

		if( coverEditController != null ) {
			coverEditController.release(); coverEditController = null;
		}

		if( soundEditController != null ) {
			soundEditController.release(); soundEditController = null;
		}

        if( editorProject != null ) {
            editorProject.release(); editorProject = null;
        }

        // 채널 교체/Mixing 과정에서 복사 된 파일 제거
        if( tmpCopyAudioFilePath.length() > 0 ) {
            File f = new File(tmpCopyAudioFilePath);
            f.delete(); // remove file
        }
	} // end releaseAll

	private OnClickListener exportClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
            // Disabled up front so repeated taps cannot start another export; when isCanExport is
            // false the button just stays disabled.
            exportButton.setEnabled( false );
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }

            if (exportProject.isCanExport()) {
                // false keeps the editor open: the exported file is reloaded in place instead of
                // finishing the activity.
                procTransCoding(false);
            }
		}
	};
    private OnClickListener doneClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }

            // 편집된 내용이 없으면, 재 인코딩을 수행하지 않도록 설정
            if( !mDirty ) {
                // getSaveCoverPath may write a bitmap cover to disk here; an empty result falls
                // back to the cover the caller passed in.
                String coverPath = coverEditController.getSaveCoverPath();
                if( TextUtils.isEmpty(coverPath) ) coverPath = originalCoverPath;
                Intent intent =new Intent();
                intent.putExtra(EXTRA_ORIGNAL_FILE, originalFilePath);
                intent.putExtra(EXTRA_EXPORT_FILE,loadFilePath);
                intent.putExtra(EXTRA_COVER_FILE, coverPath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            else {
                // When the project cannot be exported, the caller gets RESULT_CANCELED with the
                // original file as the export file, so its input is used unchanged.
                if (exportProject.isCanExport()) {
                    procTransCoding(true);
                } else {
                    String coverPath = coverEditController.getSaveCoverPath();
                    if( TextUtils.isEmpty(coverPath) ) coverPath = originalCoverPath;
                    Intent intent =new Intent();
                    intent.putExtra(EXTRA_ORIGNAL_FILE, originalFilePath);
                    intent.putExtra(EXTRA_EXPORT_FILE,originalFilePath);
                    intent.putExtra(EXTRA_COVER_FILE, coverPath);
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }
            }
        }
    };

    private OnClickListener exportCancelClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel acts only while an export is running.
			if (exportProject != null && exportProject.isRunning()) {
                exportProject.cancel();
			}
		}
	};



    private OnClickListener backClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Back always reports RESULT_OK with the loaded file and drops unexported edits; the
            // cover is still returned, falling back to the input cover.
            if( videoPlayer != null && videoPlayer.isPlaying() )
            {
                videoPlayer.pause();
            }

            String coverPath = "";
            // The cover controller does not exist in select mode, where the input cover is
            // returned as is.
            if( coverEditController != null ) {
                coverPath = coverEditController.getSaveCoverPath();
            }

            if( TextUtils.isEmpty(coverPath) )  {
                coverPath = originalCoverPath;
            }

            Intent intent =new Intent();
            intent.putExtra(EXTRA_ORIGNAL_FILE, originalFilePath);
            intent.putExtra(EXTRA_EXPORT_FILE,loadFilePath);
            intent.putExtra(EXTRA_COVER_FILE, coverPath);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };



    // 동영상 재생 시 마다 버튼 활성화 비활성화 
    class OnMediaPlayStateListenerImpl implements Handler.Callback,
			OnRSMediaPlayerStateListener {

		/**
		 * The play button auto-hides: a state change or tap shows it and schedules MSG_GONE after
		 * this delay, and that message hides the button only while playback is on, which the
		 * selected state marks.
		 */
		private final int PLAY_BUTTON_GONE_TIME = 2000;
		private final int MSG_GONE = 100;

		private ImageButton playButton = null;

		/**
		 * Delivers MSG_GONE to handleMessage on the thread that created this listener, the main
		 * thread in loadVideo.
		 */
		private Handler uiHandler = null;

		public OnMediaPlayStateListenerImpl() {
			if (uiHandler == null) {
				uiHandler = new Handler(this);
			}

			initUI();
		} // end OnMediaPlayStateListenerImpl

		@Override
		public void onPlay() {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			playButton.setSelected(true);
			invalidate();
            // The music preview starts at the position inside the trimmed range, in milliseconds:
            // at 12,000,000 µs with a trim starting at 2,000,000 µs it seeks to 10,000 ms. The
            // screen is kept awake while playing.
            if( soundEditController != null ) {
                soundEditController.play( (int)(mPresentationTimeUs - baseVideoClip.getPresentationTime().getStart() ) / 1000 );
            }

		} // end onPlay

		@Override
		public void onPause() {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			playButton.setSelected(false);
			invalidate();
            // Pause and stop both only pause the music, so the next onPlay seeks it to the new
            // position again.
            if( soundEditController != null ) {
                soundEditController.pause();
            }
		} // end onPause

		@Override
		public void onStop() {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			playButton.setSelected(false);
			invalidate();
            if( soundEditController != null ) {
                soundEditController.pause();
            }
		} // end onStop

		/**
		 * Pending hides are removed first so only the latest one survives; repeated taps restart
		 * the countdown.
		 */
		private void playButtonStateChange(int delayMillisecond) {
			uiHandler.removeMessages(MSG_GONE);
			playButton.setVisibility(View.VISIBLE);
			uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_GONE),
					delayMillisecond);
		} // end playButtonStateChange

		/**
		 * Works as a toggle for taps: a visible button during playback is hidden at once;
		 * otherwise the button is shown and a hide scheduled, which does nothing while paused, so
		 * the button stays.
		 */
		public void invalidate() {
			if (playButton.isShown() && playButton.isSelected()) {
				uiHandler.removeMessages(MSG_GONE);
				playButton.setVisibility(View.GONE);
			} else {
				playButtonStateChange(PLAY_BUTTON_GONE_TIME);
			}
		} // end invalidate

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GONE:
				if (playButton.isSelected()) {
					playButton.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			return false;
		}

		/**
		 * Called again after re-inflation because playButton must refer to the button in the
		 * current layout.
		 */
		public void initUI() {
			playButton = (ImageButton) findViewById(R.id.playButton);
			playButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					togglePlayButton();
				}
			});
		} // end initUI
	} // end class OnMediaPlayStateListenerImpl


    /**
	 * 영상의 실제 Duration 시간만큼 가져오는 처리 담당
	 */
	private class SeekBarListenerImpl implements ISeekBarListener {

		/**
		 * Public because the activity reads it directly for sizing in initUI and for the rotation
		 * restore.
		 */
		public ThumbnailSeekBar thumbnailSeekBar = null;

		/**
		 * Info of the loaded file; also used after a failed export to rebuild the preview player.
		 */
		public MediaFileInfo mediaFileInfo = null;

		/**
		 * initUI runs from the constructor, so creating this listener binds the seek bar at once.
		 */
		public SeekBarListenerImpl(MediaFileInfo fileInfo) {
			this.mediaFileInfo = fileInfo;
			initUI();
		} // end SeekBarListenerImpl

		/**
		 * Player progress is ignored before the trim start and before the last recorded start, so
		 * the thumb does not move left of the selection. The label is centred over the thumb:
		 * leftMargin = thumb left + padding + seek bar's screen left - half the label width, e.g.
		 * 300 + 10 + 20 - 40 = 290.
		 */
		@Override
		public void onSeekChanged(long presentationTimeUs) {
			Rect seekBarGlobalRect = new Rect();
			thumbnailSeekBar.getGlobalVisibleRect(seekBarGlobalRect);
			if (baseVideoClip != null && baseVideoClip.getPresentationTime() != null) {

                if (presentationTimeUs >= baseVideoClip.getPresentationTime().getStart()
                        && ( oldSeekStarttime == -1 || presentationTimeUs >= oldSeekStarttime )
                        ) {
                    thumbnailSeekBar.setProgress((int) presentationTimeUs);
                    mPresentationTimeUs = presentationTimeUs;

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentSeekTimeTextView
                            .getLayoutParams();
                    layoutParams.leftMargin = thumbnailSeekBar.getThumb()
                            .getBounds().left
                            + thumbnailSeekBar.getPaddingLeft()
                            + seekBarGlobalRect.left
                            - currentSeekTimeTextView.getWidth()
                            / 2;

                    // Time is shown relative to the trim start: position 65,000,000 µs with start
                    // 5,000,000 µs shows 01:00.
                    String currentTime = DateUtils
                            .formatElapsedTime((presentationTimeUs - baseVideoClip.getPresentationTime().getStart()) / 1000 / 1000);
                    currentSeekTimeTextView.setText(currentTime);
                }
            }
		} // end onSeekChanged

        /**
         * Same thumb placement as onSeekChanged but without the trim check, used to put the saved
         * position back after rotation; it also stores the position in mPresentationTimeUs.
         */
        public void initSeekBar( long presentationTimeUs ) {
            Rect seekBarGlobalRect = new Rect();
            thumbnailSeekBar.getGlobalVisibleRect(seekBarGlobalRect);
            thumbnailSeekBar.setProgress((int) presentationTimeUs);
            mPresentationTimeUs = presentationTimeUs;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentSeekTimeTextView
            .getLayoutParams();
            layoutParams.leftMargin = thumbnailSeekBar.getThumb().getBounds().left
                    + thumbnailSeekBar.getPaddingLeft()
                    + seekBarGlobalRect.left
                    - currentSeekTimeTextView.getWidth()
                    / 2;

            String currentTime = DateUtils
                    .formatElapsedTime((presentationTimeUs
                            - baseVideoClip.getPresentationTime().getStart()) / 1000 / 1000);
            currentSeekTimeTextView.setText(currentTime);
        } // end initSeekBar


        @Override
		public void onChangedDuration(long durationUs) {
			thumbnailSeekBar.setMax((int) durationUs);
		} // end onChangedDuration

		public void initUI() {

			thumbnailSeekBar = (ThumbnailSeekBar) findViewById(R.id.thumbnailSeekBar);
			thumbnailSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            thumbnailSeekBar.setMinSelectedTime(MIN_SELECTED_TIME);
			// Called when a trim handle moves: the base clip's presentation time is edited in
			// place and handed to the player, so preview and export both use the new range.
			thumbnailSeekBar
					.setOnSelectedPresentationListener(new ThumbnailSeekBar.OnSelectedPresentationListener() {

						@Override
						public void onChange(long startTime, long endTime,
                                             float percentPosX, float percentPosY ) {

                            baseVideoClip.getPresentationTime().setStart(
									startTime);
							baseVideoClip.getPresentationTime().setEnd(endTime);
							videoPlayer
									.setPresentationTimeUs(baseVideoClip
											.getPresentationTime());

                            // 원본 구간과 같은지 확인하여 편집 상태를 알림
                            if( nextAdd) {
                                // Compared in whole seconds, so 2,400,000 µs and 2,900,000 µs both
                                // count as second 2 and a small handle jitter still matches the
                                // original.
                                if( baseVideoPurePresentationTimeUs.getStart() / 1000000 == startTime / 1000000
                                        && baseVideoPurePresentationTimeUs.getEnd() / 1000000 == endTime / 1000000 ) {
                                    menuHandler.getVideoEditListener().onOrigin();
                                }
                                else {
                                    menuHandler.getVideoEditListener().onEdit();
                                }
                            }
                            // 시작 시간 표시
							startTimeTextView
									.setText(DateUtils
											.formatElapsedTime(startTime / 1000 / 1000));

                            // 종료 시간 표시
							endTimeTextView.setText(DateUtils
									.formatElapsedTime(endTime / 1000 / 1000));

                            // 좌 / 우 핸들바 조절시 현재 위치 표시바를 변경
							String currentTime = DateUtils
									.formatElapsedTime( ( thumbnailSeekBar.getProgress() - baseVideoClip.getPresentationTime().getStart() )/1000/1000);
                            // Uses the seek bar's progress, not mPresentationTimeUs, so the label
                            // follows the thumb after the trim start moved.
                            currentSeekTimeTextView.setText(currentTime);

                            Rect seekBarGlobalRect = new Rect();
                            thumbnailSeekBar.getGlobalVisibleRect(seekBarGlobalRect);

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentSeekTimeTextView
                                    .getLayoutParams();
                            layoutParams.leftMargin = thumbnailSeekBar.getThumb()
                                    .getBounds().left
                                    + thumbnailSeekBar.getPaddingLeft()
                                    + seekBarGlobalRect.left
                                    - currentSeekTimeTextView.getWidth()
                                    / 2;

                            // 왼쪽 핸들 값을 변경한 경우 영상 처음 부분으로 변경
                            if( oldSeekStarttime != -1 && oldSeekStarttime != startTime ) {
                                videoPlayer.seekTo( startTime );
                            }
                            // 오른쪽 핸들 값을 변경한 경우 영상 끝쪽 부분으로 변경
                            if( oldSeekEndtime != -1 && oldSeekEndtime != endTime ) {
                                videoPlayer.seekTo(endTime);
                            }


                            // These values tell the next callback which handle moved: a new start
                            // seeks the preview to the start, a new end to the end; while they are
                            // -1, right after a load, no seek happens.
                            oldSeekStarttime = startTime;
                            oldSeekEndtime = endTime;
                            mPercentPosX = percentPosX; mPercentPosY = percentPosY;
                            // Any handle movement marks the project dirty, even one that brings
                            // the range back to the original.
                            refreshDirty();
						}
					});
            // Thumbnails are drawn once, at the first pre-draw when the seek bar has its size; the
            // listener removes itself and returning false cancels that one frame.
            thumbnailSeekBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    thumbnailSeekBar.getViewTreeObserver().removeOnPreDrawListener(this);
                    thumbnailSeekBar.drawThumbnails(mediaFileInfo, videoRatio);
                    return false;
                }
            });


            // 썸네일 조절 시작/종료 이미지 추가
			Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_movedit_seekbar, null);
			// The handle image is scaled to the seek-bar dimension resources; bounds are set
			// explicitly because the label placement reads getThumb().getBounds().left.
			Bitmap scaledThumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, (int)getResources().getDimension(R.dimen.seek_bar_width), (int)getResources().getDimension(R.dimen.seek_bar_height), false);
			thumbBitmap.recycle();
			Drawable thumb = new BitmapDrawable(getResources(), scaledThumbBitmap);
			thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());

			thumbnailSeekBar.setThumb( thumb );
		} // end initUI

		/**
		 * Progress is a microsecond position, which the cover controller passes straight to
		 * getFrameAtTime.
		 */
		public int getCurrentTime() {
			return thumbnailSeekBar.getProgress();
		} // end getCurrentTime

		/**
		 * The seek bar itself is the split listener, so split state changes are drawn on it
		 * directly.
		 */
		public SplitTimeHandler.OnSplitListener getSplitStateListener() {
			return thumbnailSeekBar;
		} // end getSplitStateListener

		public void release() {
			thumbnailSeekBar = null;
		} // end release

		/**
		 * Touching the bar pauses playback, and each progress change while paused seeks the
		 * preview, so dragging scrubs through frames; during playback the progress comes from the
		 * player and is not fed back.
		 */
		SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (videoPlayer != null) {
					videoPlayer.pause();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (videoPlayer != null) {
					videoPlayer.pause();
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (videoPlayer != null) {
					if (!videoPlayer.isPlaying()) {
						videoPlayer.seekTo(progress);
					}
				}
			}
		};
	} // end class SeekBarListenerImpl

	/**
	 * Every call sets the same state, so callers do not check mDirty before calling.
	 */
	private void refreshDirty() {
		// 최초 편집이 들어가면, 인코딩 예약을 수행
		mDirty = true;
		setEnableExportBtn(true);
	} // end refreshDirty

	/**
	 * Popup with two 0-100 sliders that change clip volumes as they move; cancel restores the
	 * volumes captured when it was shown, done reports whether the sound now differs from the
	 * original, and the preview button plays the mixed result through AudioClipPlayer.
	 */
	private class VolumeAdjustPopupWindow extends PopupWindow {

		private RSEditorProject rsEditorProject;
		private VideoClip videoClip = null;
		private AudioClip bgmClip = null;

		private ImageView videoIconView = null;
		private ImageView bgmIconView = null;
		private SeekBar videoSeekBar = null;
		private SeekBar bgmSeekBar = null;

		private TextView videoVolumPercentTextView = null;
        private TextView bgmVolumPercentTextView = null;

        /**
         * Captured in updateUI each time the popup opens; the BGM default of -1 remains only when
         * there is no background clip, and then cancel never applies it.
         */
        private float beforeVideoVolume = 1.0f;
        private float beforeBGMVolume = -1.0f;

        /**
         * Created once per popup on the project the activity holds at that time.
         */
        private AudioClipPlayer audioClipPlayer = null;
        private OnEditListener onVolumeChangeListener = null;

		public VolumeAdjustPopupWindow(Context context, View contentView) {
			super(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);

			// A background drawable together with outside-touchable lets a touch outside the popup
			// close it.
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);

			audioClipPlayer = new AudioClipPlayer(editorProject);
            audioClipPlayer.setOnAudioPlayerStateListener( onAudioPlayerStateListener );

			videoIconView = (ImageView) contentView.findViewById( R.id.videoVolumeIcon);
			bgmIconView = (ImageView) contentView.findViewById(R.id.bgmVolumeIcon);
			videoVolumPercentTextView = (TextView) contentView.findViewById( R.id.orginVolumPercent );
			bgmVolumPercentTextView = (TextView) contentView.findViewById( R.id.bgmVolumPercent );

			videoSeekBar = (SeekBar) contentView
					.findViewById(R.id.origin_volume_seekbar);
			bgmSeekBar = (SeekBar) contentView
					.findViewById(R.id.bgm_volume_seekbar);

			// Each slider maps progress to volume as progress / 100: 35 sets 0.35 and shows 35%;
			// at 0 the icon is disabled.
			videoSeekBar.setMax(100);
			bgmSeekBar.setMax(100);
			videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					videoClip.setVolumes((float) progress / 100.0f);
					videoVolumPercentTextView.setText( "" + progress + "%" );
					if (progress == 0) {
						videoIconView.setEnabled(false);
					} else {
						videoIconView.setEnabled(true);
					}
				}
			});
			bgmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Without a background clip the BGM slider changes nothing.
					if (bgmClip != null) {
						bgmClip.setVolumes((float) progress / 100.0f);
						bgmVolumPercentTextView.setText( "" + progress + "%" );
						if (progress == 0) {
							bgmIconView.setEnabled(false);
						} else {
							bgmIconView.setEnabled(true);
						}
					}
				}
			});
		} // end VolumeAdjustPopupWindow

		/**
		 * Counts as edited when the video volume is not exactly 1.0 or any background clip exists,
		 * so while a background clip exists this always reports an edit.
		 */
		private void notifyChangeVolume() {
			if( onVolumeChangeListener != null ) {
				boolean isVolumeChanged = (videoClip != null && videoClip.getVolumes() != 1.0f) || (bgmClip != null);
				if( isVolumeChanged ) {
					onVolumeChangeListener.onEdit();
				}
				else {
					onVolumeChangeListener.onOrigin();
				}
			}
		}

		/**
		 * updateUI loads the current clips before showing; runOnUiThread runs at once when already
		 * on the UI thread, and the display is skipped when the activity is finishing or not
		 * resumed.
		 */
		public void show() {

			updateUI();

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (isFinishing() || !isOnResumed()) {
						return;
					}
					showAtLocation( findViewById(R.id.ll_toolbar), Gravity.CENTER, 0, 0);

				}
			});

		}

		/**
		 * bgmClip is cleared first so a background track removed since the last showing is not
		 * reused. Clip (0, 0) is the first video clip and (1, 0) the first audio clip; the
		 * original-sound slider is shown for mixing and hidden for a channel change, other cases
		 * leave it as it was.
		 */
		private void updateUI() {
			bgmClip = null;
			videoClip = (VideoClip) rsEditorProject.getClip(0, 0);
            beforeVideoVolume = videoClip.getVolumes();

            // Audio 클립 설정 체크 후 UI 숨김
			if ( !rsEditorProject.getAudioClipContainer().hasClips()) {
				getContentView().findViewById(R.id.bgm_sound_control).setVisibility(View.GONE);
			} else {
				bgmClip = (AudioClip) rsEditorProject.getClip(1, 0);
                beforeBGMVolume = bgmClip.getVolumes();
				getContentView().findViewById(R.id.bgm_sound_control).setVisibility( View.VISIBLE );

                // 채널혼합(Mixing)인 경우 원본과 배경음 2종의 사운드가 있어 원본 조절도 표시
                if( soundEditController.getEditType() == SoundEditController.EDIT_TYPE_MIXING ) {
                    getContentView().findViewById(R.id.org_sound_control).setVisibility(View.VISIBLE);
                }
                // 채널 교체의 경우 원본 사운드 조절은 숨김처리
                else if( soundEditController.getEditType() == SoundEditController.EDIT_TYPE_CHANGE ) {
                    getContentView().findViewById(R.id.org_sound_control).setVisibility(View.GONE);
                }
			}
			if (videoClip != null) {
                beforeVideoVolume = videoClip.getVolumes();
				videoSeekBar.setProgress( (int)( videoClip.getVolumes() * 100.0f ) );
			}

			if (bgmClip != null) {
                beforeBGMVolume = bgmClip.getVolumes();
                bgmSeekBar.setProgress( (int)( bgmClip.getVolumes() * 100.0f ) );
			}
		} // end updateUI

		/**
		 * Wires the popup's buttons once; the sound controller calls it right after construction.
		 */
		public void init() {

			View cancelButton = getContentView().findViewById(
					R.id.cancelButton);
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel stops the preview and rolls both volumes back to the values captured
					// in updateUI.
					dismiss();
                    stopPlayer();

                    if( videoClip != null ) {
                        videoClip.setVolumes(beforeVideoVolume);
                    }
                    if( bgmClip != null ) {
                        bgmClip.setVolumes(beforeBGMVolume);
                    }
				}
			});

			View doneButton = getContentView().findViewById(
					R.id.doneButton);
			doneButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
                    stopPlayer();

					notifyChangeVolume ();
				}
			});

			// 미리 듣기 버튼 설정
			View prePlayButton = getContentView().findViewById(
					R.id.prePlayButton);
			prePlayButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    // The label switches to stop before playback starts; it switches back in
                    // onStoped.
                    if( !audioClipPlayer.isPlaying() ) {
                        ((Button)getContentView().findViewById(R.id.prePlayButton)).setText( getResources().getString(R.string.pre_play_stop) );
                        audioClipPlayer.start();
                    }
                    else {
                        audioClipPlayer.stop();
                    }
				}
			});
		} // end init

        OnAudioPlayerStateListener onAudioPlayerStateListener = new OnAudioPlayerStateListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onStoped() {
                // onStoped runs on the player's thread after decoding returns, so the label change
                // is posted to the activity's main-thread handler.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((Button)getContentView().findViewById( R.id.prePlayButton )).setText( getResources().getString(R.string.pre_play_start) );
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                ((Button)getContentView().findViewById( R.id.prePlayButton )).setText( getResources().getString(R.string.pre_play_start) );
            }
        };

        private void stopPlayer() {
            if( audioClipPlayer.isPlaying() ) {
                audioClipPlayer.stop();
            }
        } // end stopPlayer

		/**
		 * Must be set before show, because updateUI reads the clips from this project.
		 */
		public void setRSEditorProject(RSEditorProject rsEditorProject) {
			this.rsEditorProject = rsEditorProject;
		}

		public void setOnVolumeChangeListener(OnEditListener onVolumeChangeListener) {
			this.onVolumeChangeListener = onVolumeChangeListener;
		} // end setOnVolumeChangeListener

		/**
		 * Stops any running preview before dropping the references.
		 */
		public void release() {
            if( audioClipPlayer != null ) {
                audioClipPlayer.stop();
                audioClipPlayer = null;
            }

			rsEditorProject = null;
			videoClip = null;
			bgmClip = null;

			videoIconView = null;
			bgmIconView = null;
			videoSeekBar = null;
			bgmSeekBar = null;

			videoVolumPercentTextView = null;
			bgmVolumPercentTextView = null;

			onVolumeChangeListener = null;
		}
	} // end class VolumeAdjustPopupWindow

	/**
	 * Checked for null everywhere it is used, including the rotation restore, the toolbar split
	 * case and the menu hiding.
	 */
	private VideoSplitHandler videoSplitHandler = null;

    /**
	 * Video Split Controller
	 */
	class VideoSplitHandler extends SplitTimeHandler {


        /**
         * Popup with split and undo entries; split marks are kept by SplitTimeHandler and exported
         * by IFrameSplitImpl on a background thread.
         */
        private PopupWindow popupMenu = null;
        private View popupLayout = null;
        private IFrameSplitImpl frameSplit = null;
        private Thread exportThread = null;

		public VideoSplitHandler(Context context) {

			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupLayout = layoutInflater.inflate(
					R.layout.layout_popup_menu_split, null);
			popupLayout.findViewById(R.id.ll_video_split).setOnClickListener( splitClickListener );
			popupLayout.findViewById(R.id.ll_video_split_cancel).setOnClickListener( splitUndoClickListener );

			popupMenu = new PopupWindow(
					popupLayout,
					(int) (getResources()
							.getDimension( R.dimen.edit_control_popup_width)),
					ViewGroup.LayoutParams.WRAP_CONTENT);

			popupMenu.setOutsideTouchable(true);

			// The interceptor consumes ACTION_OUTSIDE events before the popup's own handling, so
			// an outside touch does not close this menu; it closes through hide().
			popupMenu.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return event.getAction() == MotionEvent.ACTION_OUTSIDE;
				}
			});
			popupMenu.setBackgroundDrawable( new BitmapDrawable() );

            frameSplit = new IFrameSplitImpl(getApplicationContext());
		} // end VideoSplitHandler

        /**
         * Synchronized with show, hide and cancel so teardown does not interleave with them.
         */
        @Override
        public synchronized void release() {

            if( popupMenu != null ) {
                popupMenu.dismiss(); popupMenu = null;
            }

            if( frameSplit != null ) {
                frameSplit = null;
            }
        }

        /**
         * Splits at the player's current position; a false result from split shows the too-near
         * message and leaves the dirty flag alone.
         */
        private OnClickListener splitClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( !split(videoPlayer.getCurrentPresentationTimeUs()) ) {
                    Toast.makeText( getApplicationContext(), getString( R.string.split_time_too_near), Toast.LENGTH_SHORT ).show();
                }
                else {
                	// Only the flag is set here; the export button keeps its current state.
                	mDirty = true;
                }
            }
        }; // end splitClickListener

        private OnClickListener splitUndoClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes when undo returns false.
                if( !undo() ) {
                    hide();
                }
            }
        }; // end splitUndoClickListener

		/**
		 * Shown 2 dp below the given view; a call while it is already open does nothing.
		 */
		public synchronized void show(View view) {
			if (popupMenu != null && !popupMenu.isShowing()) {

				int gap = dpToPx( view.getContext(), 2);
				popupMenu.showAsDropDown(view, 0, gap );
			}
		} // end show

		public synchronized void hide() {
			if (popupMenu != null) {
				popupMenu.dismiss();
			}
		}

		public boolean isShowing() {
			return popupMenu.isShowing();
		} // end isShowing

        /**
         * A running export is cancelled and given up to 2 seconds to end; after that the new
         * thread starts either way.
         */
        public void execute( OnProgressListener progress ) {
            if( isRunning() ) {
                frameSplit.cancel();
                try {
                    exportThread.join(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            exportThread = new Thread(new SplitExportImpl(progress));
            exportThread.start();
        } // end execute

        public boolean isRunning() {
            return ( exportThread != null && exportThread.isAlive() );
        }

        public synchronized void cancel() {
            if( frameSplit != null ) {
                frameSplit.cancel();
            }
        } // end cancel

        /**
         * Runs on the export thread: reads the base clip's source, hands over the split times and
         * blocks in execute; each finished output file is passed to the media scanner.
         */
        class SplitExportImpl implements Runnable {

            private OnProgressListener progress =null;

            public SplitExportImpl( OnProgressListener progress ) {
                this.progress = progress;
            }

            @Override
            public void run() {
                // 데이터 획득
                MediaFileInfo mediaFileInfo = MediaFileInfo.build( baseVideoClip.getSource() );
                frameSplit.setSourceData( mediaFileInfo );
                frameSplit.setSplitTimes( videoSplitHandler.getSplitTimes() );
                frameSplit.setOnCompletedListener(new ISplitable.OnSplitCompleteListener() {
                    @Override
                    public void onCompleted(String outputFile) {
                        MLog.v("split completed : " + outputFile );
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputFile}, null, null);
                    }
                });

                frameSplit.setOnProgressListener(progress);
                frameSplit.execute(); // frameSplit의 종료가 SplitExport의 종료
            } // end run

        } // end class SplitExportImpl

    } // end VideoSplitHandler


    /**
     * onEdit is reported when a part differs from the original, onOrigin when it matches again.
     */
    interface OnEditListener {

        public void onEdit();

        public void onOrigin();

    } // end interface OnEditListener


    /**
	 * 동영상 사운드가 변경 또는 추가 되는 경우에 대한 처리 수행
	 */
	class SoundEditController extends VideoViewControllor implements View.OnClickListener, OnEditListener {

		/**
		 * Sound modes: NONE and MUTE show no info bar, CHANGE replaces the video's own sound with
		 * the picked track, MIXING plays both.
		 */
		public static final int EDIT_TYPE_NONE = 10;
		public static final int EDIT_TYPE_MUTE = 11;
		public static final int EDIT_TYPE_CHANGE = 12;
		public static final int EDIT_TYPE_MIXING = 13;

        /**
         * The menu handler's sound listener, set by loadVideo right after construction.
         */
        private OnEditListener audioEditListener;
		private RSEditorProject editorProject = null;
		private PopupWindow popupMenu = null;
		private View popupLayout = null;
		private LinearLayout soundEditInfoLayout = null;
		private ImageView soundEditInfoIcon = null;
		private TextView soundEditInfo = null;
		private Context context;
		private int editType = EDIT_TYPE_NONE;
		private String selectFilePath = null;
		private VolumeAdjustPopupWindow volumeAdjustPopupWindow = null;

        /**
         * Separate MediaPlayer that plays the picked track alongside the video preview;
         * setSoundEditInfo prepares it.
         */
        private MediaPlayer mediaPlayer;

		public SoundEditController(Context context, RSEditorProject editorProject) {
			this.context = context;
			this.editorProject = editorProject;
            mediaPlayer = new MediaPlayer();

			initUI();
		}
		
		/**
		 * Builds the sound popup and a new volume popup on each call; after re-inflation this also
		 * binds the info bar views of the new layout.
		 */
		@Override
		public void initUI() {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupLayout = layoutInflater.inflate(R.layout.layout_popup_menu_sound, null);
			popupLayout.findViewById(R.id.ll_sound_remove).setOnClickListener(this);
			popupLayout.findViewById( R.id.ll_sound_control).setOnClickListener(this);
			popupLayout.findViewById( R.id.ll_sound_change).setOnClickListener(this);
			popupLayout.findViewById( R.id.ll_sound_mix).setOnClickListener( this );

			popupMenu = new PopupWindow(
					popupLayout,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupMenu.setOutsideTouchable(true);

			popupMenu.setBackgroundDrawable( new BitmapDrawable() );

			soundEditInfoLayout = (LinearLayout)findViewById(R.id.ll_sound_info);
			soundEditInfoIcon = (ImageView) findViewById(R.id.iv_sound_info);
			soundEditInfo = (TextView) findViewById(R.id.tv_sound_info);

			View volumPopupView = layoutInflater.inflate( R.layout.layout_popup_menu_volume_control, null );
			volumeAdjustPopupWindow = new VolumeAdjustPopupWindow(context, volumPopupView );
			volumeAdjustPopupWindow.setRSEditorProject(editorProject);
			volumeAdjustPopupWindow
					.setOnVolumeChangeListener( this );
			volumeAdjustPopupWindow.init();

			setSoundEditInfo();
		} // end initUI

        public boolean isShowing() {
            return popupMenu.isShowing();
        } // end isShowing

		/**
		 * The popup takes the anchor's width and opens 2 dp below it.
		 */
		public void show(View view) {

			int gap = DisplayUtils.dpToPx( view.getContext(), 2);
			popupMenu.setWidth( view.getWidth() );
			popupMenu.showAsDropDown(view, 0,  gap );
		} // end show

        public void hide() {
            popupMenu.dismiss();
        } // end hide

		@Override
		public void onClick(View v) {
			// Every choice closes the menu afterwards; change and mix open an audio picker whose
			// result comes back to selectedFile through onActivityResult.
			switch (v.getId()) {
			case R.id.ll_sound_remove:
				// The music leaves the project and the video's own sound comes back.
				if( mediaPlayer.isPlaying() ) {
					mediaPlayer.pause();
				}
				editorProject.getAudioClipContainer().removeAll();
				editorProject.setMute(false);
				videoPlayer.setVolume(1.0f);
				editType = EDIT_TYPE_NONE;
				selectFilePath = "";
				setSoundEditInfo();
				// Removing music always marks the project dirty, without calling the sound
				// listener's onOrigin.
				refreshDirty();
				break;
			case R.id.ll_sound_control:
				volumeAdjustPopupWindow.show();
				break;
			case R.id.ll_sound_change:
				FilePicker.pickFileIntent(VideoEditorActivity.this,
						REQUEST_CODE_CHANGE_AUDIO, "audio/*");
				break;
			case R.id.ll_sound_mix:
				FilePicker.pickFileIntent(VideoEditorActivity.this,
						REQUEST_CODE_MIXING_AUDIO, "audio/*");
				break;
			default:
				break;
			}

			popupMenu.dismiss();
		} // end onClick

		/**
		 * Only files ending in .mp3 are accepted. A path containing '%' after its first character
		 * is copied to the same path with every '%' removed, e.g. /music/50%off.mp3 becomes
		 * /music/50off.mp3, and that copy is used and later deleted by releaseAll.
		 */
		public void selectedFile(int requestCode, String audioFile) {
			String extName = audioFile.substring(
					audioFile.lastIndexOf(".") + 1, audioFile.length());
			if( !"mp3".equalsIgnoreCase(extName)) {
				Toast.makeText(VideoEditorActivity.this, R.string.not_matched_format, Toast.LENGTH_LONG).show();
			} else {
				if (editorProject != null) {
					try {
                        // 경로에 '%' 가 포함된 경우 '%' 를 뺀 경로로 복사하여 사용
                        if( audioFile.indexOf( "%" ) > 0 ) {
                            File fSrc = new File( audioFile );
                            tmpCopyAudioFilePath = audioFile.replace("%", "");
                            File fDst = new File( tmpCopyAudioFilePath );
                            copyFile( fSrc, fDst );
                            audioFile = tmpCopyAudioFilePath;
                        }
						AudioClip audioClip = new AudioClip(getApplicationContext(), audioFile);

						// A clip the project does not accept is released and nothing else changes.
						if (!editorProject.available(audioClip)) {
							if (audioClip != null) {
								audioClip.release();
							}
							Toast.makeText(VideoEditorActivity.this, R.string.not_matched_format, Toast.LENGTH_LONG).show();
							return;
						} else {
							// BGM 셋팅
							if (requestCode == REQUEST_CODE_CHANGE_AUDIO) {
								// Change mutes the project's own sound and the preview and plays
								// the looping track at full volume; mixing keeps the video sound
								// and starts the looping track at MIXING_AUDIO_VOLUMN.
								editorProject.setMute(true);
								videoPlayer.setVolume(0.0f);
								audioClip.setLoop(true);
								editType = EDIT_TYPE_CHANGE;
								audioClip.setVolumes(1.0f);
							} else if (requestCode == REQUEST_CODE_MIXING_AUDIO) {
								editorProject.setMute(false);
								videoPlayer.setVolume(1.0f);
								audioClip.setLoop(true);
								editType = EDIT_TYPE_MIXING;
								// 채널 혼합은 배경음 볼륨 약하게 수행...
                                audioClip.setVolumes( MIXING_AUDIO_VOLUMN );
							} else {
								videoPlayer.setVolume(1.0f);
								editType = EDIT_TYPE_NONE;
                                audioClip.setVolumes( MIXING_AUDIO_VOLUMN );
							}

                            if( nextAdd ) {
                                audioEditListener.onEdit();
                            }

                            editorProject.addClip(audioClip);
							selectFilePath = audioFile;
							setSoundEditInfo();

							// The volume popup opens right away after a change or mix so the new
							// track can be balanced.
							if( requestCode == REQUEST_CODE_MIXING_AUDIO ||
                                    requestCode == REQUEST_CODE_CHANGE_AUDIO ) {
								volumeAdjustPopupWindow.show();
							}
						}
					} catch (IOException e) {
						Toast.makeText(VideoEditorActivity.this, R.string.not_matched_format, Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			}
		} // end selectedFile

		/**
		 * Shows the picked file's name, cut after the last separator, with an icon for change or
		 * mix, and prepares the preview MediaPlayer on that file looping; prepare errors are only
		 * logged.
		 */
		public void setSoundEditInfo() {
			if (TextUtils.isEmpty(selectFilePath) || editType == EDIT_TYPE_NONE
                    || editType == EDIT_TYPE_MUTE ) {
				soundEditInfoLayout.setVisibility(View.GONE);
			} else {
                if( editType == EDIT_TYPE_CHANGE ) {
                    soundEditInfoIcon.setImageResource(R.drawable.img_movedit_sound_exchange);
                }
                else if( editType == EDIT_TYPE_MIXING ) {
                    soundEditInfoIcon.setImageResource(R.drawable.img_movedit_sound_mixing);
                }
				String fileName = selectFilePath.substring(selectFilePath.lastIndexOf(File.separator) + 1,
						selectFilePath.length());
				soundEditInfo.setText(fileName);
				soundEditInfoLayout.setVisibility(View.VISIBLE);

                try
                {
                    if( mediaPlayer.isPlaying() ) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource( selectFilePath );
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
			}
		} // end setSoundEditInfo

        /**
         * seek is milliseconds into the trimmed range; positions past the track length wrap:
         * 70,000 ms into a 30,000 ms track seeks to 10,000. A zero duration skips playback.
         */
        public void play(int seek) {
            if( isEdit() ) {
                int duration = mediaPlayer.getDuration();
                if( duration != 0 ) {
                    if( seek > duration ) {
                        seek %= duration;
                    }
                    mediaPlayer.seekTo(seek);
                    mediaPlayer.start();
                }
            }
        } // end play

        public void pause() {
            if( isEdit() ) {
                mediaPlayer.pause();
            }
        } // end pause

        @Override
        public void saveInstanceState(Bundle bundle) {

        }

        /**
         * Stops and resets the MediaPlayer but keeps the object.
         */
        @Override
        public void release() {
            if( mediaPlayer != null ) {
                mediaPlayer.stop(); mediaPlayer.reset();
            }
        }

        /**
         * Any mode other than NONE counts as an edit, MUTE included.
         */
        @Override
        public boolean isEdit() {
            return editType != EDIT_TYPE_NONE;
        }

        public int getEditType() {
            return editType;
        } // end getEditType

        /**
         * Passes the volume popup's result on to the menu handler's sound listener.
         */
        @Override
        public void onEdit() {
            if( audioEditListener != null ) {
                audioEditListener.onEdit();
            }
        } // end onEdit

        @Override
        public void onOrigin() {
            if( audioEditListener != null ) {
                audioEditListener.onOrigin();
            }
        } // end onOrigin

        public void setEditListener( OnEditListener editListener ) {
            this.audioEditListener = editListener;
        } // end setEditListener
    } // end SoundEditController


    /**
     * Plays the edited soundtrack: it builds a decoder from the video's own audio, skipped for a
     * channel change, plus the first background clip, both cut to the video clip's presentation
     * time, and runs it on a new thread that writes to an audio output channel.
     */
    class AudioClipPlayer implements Runnable {

        private RSEditorProject editorProject = null;

        private IDecoder audioDecoder = null;

        private boolean isPlaying =false;
        private Thread thread = null;

        private OnAudioPlayerStateListener onAudioPlayerStateListener = null;

        public AudioClipPlayer(RSEditorProject editorProject) {
            this.editorProject = editorProject;
        } // end AudioClipPlayer

        public void setOnAudioPlayerStateListener(OnAudioPlayerStateListener onAudioPlayerStateListener) {
            this.onAudioPlayerStateListener = onAudioPlayerStateListener;
        } // end setOnAudioPlayerStateListener

        public synchronized void start() {

            try {
                isPlaying = true;

                // Uses the project's first video clip; both extractors are started over its
                // presentation time, so the preview covers only the trimmed range.
                VideoClip videoClip = editorProject.getVideoClipContainer().getClip(0);

                AudioDecoderBuilder audioDecoderBuilder = new AudioDecoderBuilder();

                if( videoClip.getMediaFileInfo().hasAudio() && soundEditController.getEditType() != SoundEditController.EDIT_TYPE_CHANGE ) {
                    MediaFileExtractor mediaFileExtractor = new MediaFileExtractor(getApplicationContext());
                    mediaFileExtractor.setSource(videoClip, 1);

                    boolean extractorResult = mediaFileExtractor.initialized(videoClip.getPresentationTime());
                    if (!extractorResult) {
                        throw new IOException("video extractorResult init fail.");
                    }
                    audioDecoderBuilder.addOnMediaReadableChannel(mediaFileExtractor);
                }

                if (editorProject.getAudioClipContainer().hasClips()) {
                    AudioClip audioClip = editorProject.getAudioClipContainer().getClip(0);
                    MediaFileExtractor mediaFileExtractor = new MediaFileExtractor(getApplicationContext());
                    mediaFileExtractor.setSource(audioClip, 1);

                    boolean extractorResult = mediaFileExtractor.initialized(videoClip.getPresentationTime());
                    if (!extractorResult) {

                        throw new IOException("audio extractorResult init fail.");
                    }
                    // The background track is added with a 0 offset, so it starts together with
                    // the video's audio.
                    audioDecoderBuilder.addOnMediaReadableChannel(0L, mediaFileExtractor);
                }

                audioDecoderBuilder.setOnMediaWritableChannel(new AudioPlayerWritableChannelImpl(getApplicationContext()));
                audioDecoder = audioDecoderBuilder.build();
                boolean result = audioDecoder.initialized();
                if (!result) {
                    throw new IOException("audio decoder init fail.");
                }
                thread = new Thread(this);
                thread.start();
            } catch (Exception ex) {
                if( onAudioPlayerStateListener != null ) {
                    onAudioPlayerStateListener.onError(ex);
                }
            }
        } // end start

        /**
         * Blocks in the decoder's run on this thread, then reports onStoped whether decoding ended
         * or was stopped.
         */
        @Override
        public void run() {
            if( onAudioPlayerStateListener != null ) {
                onAudioPlayerStateListener.onStarted();
            }
            if( audioDecoder != null ) {
                audioDecoder.run();
            }
            if( onAudioPlayerStateListener != null ) {
                onAudioPlayerStateListener.onStoped();
            }
        } // end run

        /**
         * Acts only while playing; stopping the decoder ends run(), which then reports onStoped.
         */
        public synchronized void stop() {
            if( audioDecoder != null && isPlaying ) {
                isPlaying = false;
                audioDecoder.stop();
                audioDecoder = null;
            }
        } // end stop

        public synchronized boolean isPlaying() {
            return isPlaying;
        } // end isPlaying


    } // end class AudioClipPlayer

    interface OnAudioPlayerStateListener {

        public void onStarted();
        public void onStoped();
        public void onError(Exception exception);

    } // end interface OnAudioPlayerStateListener

    /**
     * Path of the '%'-free copy made for an audio pick; empty while no copy exists, deleted by
     * releaseAll.
     */
    String tmpCopyAudioFilePath =""; // audio copy(selectedFile 참조)


    /**
     * The cover is either a picked image path or a captured frame bitmap, never both at once;
     * getSaveCoverPath turns whichever is set into a file path for the result, writing a bitmap to
     * a cache file on first request.
     */
    class CoverEditController extends VideoViewControllor implements
			View.OnClickListener {

		private PopupWindow popupMenu = null;
		private View popupLayout = null;

        private ImageView coverView = null; // 화면상 출력되는 부분에 대한 사진관련 처리
        private RelativeLayout coverLayout = null;
        private ImageView coverDelete = null;

        private Bitmap coverBitmap = null; // 화면상 coverView, android 기본으로 저장되는 이미지 영역
        private String coverPath ="";  // 화면상 coverView, 일반 이미지 파일 name

        /**
         * Cached result of getSaveCoverPath; cleared after full-screen viewing so the next call
         * computes it again.
         */
        private String saveCoverPath = ""; // 실제 저장되는 파일 name

        private Context context;
		public CoverEditController(Context context) {
			this.context = context;
            // Starts from the caller's cover path, if one was given.
            if( !TextUtils.isEmpty( originalCoverPath ) )
            {
                coverPath = originalCoverPath;
            }
			initUI();
		}

		/**
		 * Also run after re-inflation: the current bitmap or path is shown again in the new views,
		 * otherwise the cover area is hidden.
		 */
		@Override
		public void initUI() {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupLayout = layoutInflater.inflate(
					R.layout.layout_popup_menu_cover, null);
			popupLayout.findViewById(R.id.tv_cover_screen).setOnClickListener(
					this);
			popupLayout.findViewById(R.id.tv_cover_image).setOnClickListener(
					this);

			popupMenu = new PopupWindow(popupLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupMenu.setOutsideTouchable(true);
			
			popupMenu.setBackgroundDrawable( new BitmapDrawable() );

            coverLayout = (RelativeLayout) findViewById(R.id.rl_cover);
            coverView = (ImageView) findViewById(R.id.iv_cover);
            coverDelete = (ImageView) findViewById(R.id.iv_cover_delete);
            coverDelete.setOnClickListener(this);
            coverLayout.setOnClickListener(this); // cover 이미지 클릭시 전체 화면 보기

            if( coverBitmap != null ) {
                setCover( coverBitmap );
            }
            else if( !TextUtils.isEmpty(coverPath) ) {
                setCover(coverPath);
            }
            else {
                deleteCover();
            }
		}

        public boolean isShowing() {
            return popupMenu.isShowing();
        }

		public void show(View view) {
			int gap = DisplayUtils.dpToPx(view.getContext(), 2);
			popupMenu.setWidth(view.getWidth());
			popupMenu.showAsDropDown(view, 0, gap);
		} // end show

        public void hide() {
            popupMenu.dismiss();
        } // end hide

        /**
         * 파일 경로를 통한 설정
         * @param path
         */
        public void setCover(String path) {
            // Switching to a path recycles any frame bitmap; Glide loads the image into the view
            // asynchronously.
            coverPath =path;

            if( coverBitmap != null ) {
                coverBitmap.recycle();
                coverBitmap = null;
            }
            Glide.with(VideoEditorActivity.this).load(coverPath).asBitmap().into(coverView);
            coverLayout.setVisibility(View.VISIBLE);
            Toast.makeText(VideoEditorActivity.this, R.string.cover_image_set, Toast.LENGTH_LONG).show();
        } // end setCover

        /**
         * The view displays this bitmap directly; deleteCover, a path cover and release are where
         * it gets recycled.
         */
        public void setCover(Bitmap cover) {
            coverBitmap = cover;
            coverPath = "";

            coverView.setImageBitmap( coverBitmap );
            coverLayout.setVisibility(View.VISIBLE);
            Toast.makeText(VideoEditorActivity.this, R.string.cover_image_set, Toast.LENGTH_LONG).show();
        } // end setCover

        public void deleteCover() {
            coverLayout.setVisibility(View.GONE);
            if( coverBitmap != null ) {
                coverBitmap.recycle();
                coverBitmap = null;
            }
            coverPath = "";
        } // end deleteCover

        /**
         * A bitmap cover is written to a new cache file the first time; a path cover is returned
         * as is. With neither and nothing cached the result is empty, and callers fall back to the
         * input cover.
         */
        public String getSaveCoverPath() {
            if( TextUtils.isEmpty(saveCoverPath) && coverBitmap != null ) {
                saveImage(); // 실제 이미지를 파일로 저장
            }
            else if( TextUtils.isEmpty(saveCoverPath) && !TextUtils.isEmpty( coverPath ) ) {
                saveCoverPath = coverPath;
            }
            return saveCoverPath;
        } // end getSaveCoverPath

        @Override
		public void onClick( View v ) {
			switch ( v.getId() ) {
                // Opens the cover full screen, saving a bitmap first if needed; saveCoverPath is
                // cleared afterwards, so each viewing of a frame cover writes a new file.
                case R.id.rl_cover:
                    List<Image> imageList = new ArrayList<>();
                    imageList.add( new Image( getSaveCoverPath() ) );
                    IntentUtils.fullscreenImages(  VideoEditorActivity.this, 0, imageList );
                    saveCoverPath = "";
                    break;
                case R.id.iv_cover_delete:
                    deleteCover();
                    break;
                case R.id.tv_cover_screen:
                    // Takes the frame at the seek bar position, which is in microseconds as
                    // getFrameAtTime expects.
                    int pos = seekBarListener.getCurrentTime();
                    setCover( getCoverBitmap(loadFilePath, pos)  );
                    break;
                case R.id.tv_cover_image:
                    FilePicker.pickFileIntent( VideoEditorActivity.this, REQUEST_CODE_PICK_COVER_IMAGE, "image/*");
                    break;
                default:
                    break;
            }
            popupMenu.dismiss();
		} // end onClick

        /**
         * getFrameAtTime uses its default option, a sync frame near pos; the retriever is released
         * in finally even when reading fails.
         */
        public Bitmap getCoverBitmap( String filepath, long pos ) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(filepath);
                return mediaMetadataRetriever.getFrameAtTime( pos );
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } // end getCoverBitmap

		public void selectedFile(int requestCode, String imageFile) {
            setCover( imageFile );
        } // end selectedFile

        // 엑스포트를 위한 이미지 저장작업
        public File saveImage() {
            // Returns null with no bitmap; otherwise writes it to a new file under the app cache
            // name and starts a media scan on a background thread.
            if( coverBitmap == null ) {
                return null;
            }
            File file = FileUtils.createImageFile( GameDuckApp.resources.getString( R.string.app_cache ) );
            FileUtils.saveBitmap( coverBitmap, file );
            String filePath = file.getAbsolutePath();
            imageFileScan(filePath );

            saveCoverPath = filePath;
            return file;
        } // end saveImage

        /**
         * Scanning runs on a throwaway thread so the caller does not wait on the media scanner
         * connection.
         */
        private void imageFileScan(@NonNull final String path) {
            new Thread() {
                @Override
                public void run() {
                    Log.dd("file Path " + path );
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null );
                }
            }.start();
        } // end imageFileScan

        @Override
        public void saveInstanceState(Bundle bundle) {

        }

        @Override
        public void release() {
            if( coverBitmap != null ) {
                coverBitmap.recycle(); coverBitmap = null;
            }
        }

        /**
         * Cover changes never count as an edit, and onActivityResult skips refreshDirty for cover
         * picks, so a cover alone does not require re-encoding.
         */
        @Override
        public boolean isEdit() {
            return false;
        }
    }

    /**
     * Adds, replaces or removes one extra clip at the front (left view) or end (right view) of
     * track 0; the side is read from the id of the attach button it was given.
     */
    class AttachVideoController implements OnClickListener, OnThumbnailChangeListener {

		private RSEditorProject editorProject = null;

		private AttachVideoView attachVideoView = null;

		private VideoClip videoClip = null;

		private ThumbnailChangeDialog thumbnailRemoveDialog = null;

		public AttachVideoController(RSEditorProject editorProject, AttachVideoView attachVideoView) {
			this.editorProject = editorProject;
			this.attachVideoView = attachVideoView;
			// The view forwards taps on its button and thumbnail here.
			this.attachVideoView.setOnClickListener(AttachVideoController.this);

			thumbnailRemoveDialog = new ThumbnailChangeDialog();
			thumbnailRemoveDialog.setOnThumbnailChangeListener( AttachVideoController.this );

		} // end AttachVideoController

		public void reload(int buttonId, int thumbnailViewId) {
			attachVideoView.reload(buttonId, thumbnailViewId);
		} // end reload

		// 비디오 좌 / 우 선후에 추가 시 
		// 썸네일 클릭시
		@Override
		public void onClick(View v) {
			// Tapping an attached thumbnail opens the view, change or remove dialog; tapping an
			// empty slot opens a video picker.
			switch (v.getId()) {
			case R.id.leftVideoImageView:
			case R.id.rightVideoImageView:
				if( thumbnailRemoveDialog != null ) {
					thumbnailRemoveDialog.show();
				}
				break;
			case R.id.ll_addVideoLeft:
				FilePicker.pickFileIntent(VideoEditorActivity.this,
						REQUEST_CODE_PICK_FIRST_INDEX_VIDEO, "video/*");
				break;
			case R.id.ll_addVideoRight:
				FilePicker.pickFileIntent(VideoEditorActivity.this,
						REQUEST_CODE_PICK_LAST_INDEX_VIDEO, "video/*");
				break;
			default:
				break;
			} // end switch
		} // end onClick

		public void release() {
			if (attachVideoView != null) {
				attachVideoView.release();
				attachVideoView = null;
			}
		} // end release

		/**
		 * Checks run in order: project compatibility, then orientation match with the base video,
		 * then a 30-second limit. A clip rejected by the first check is released; the later ones
		 * show a message and add nothing.
		 */
		public void selectedFile(int requestCode, String selectedFile) {
			try {
				 videoClip = new VideoClip(VideoEditorActivity.this, selectedFile);
				 thumbnailRemoveDialog.setVideoSource( videoClip.getSource() );
				if (!editorProject.available(videoClip)) {
					if (videoClip != null) {
						videoClip.release();
						videoClip = null;
					}
					Toast.makeText(VideoEditorActivity.this,
							R.string.not_matched_format, Toast.LENGTH_LONG)
							.show();
					return;
				}
			} catch (IOException e) {
				if (videoClip != null) {
					videoClip.release();
					videoClip = null;
				}				
				Toast.makeText(VideoEditorActivity.this,
						R.string.not_support_file, Toast.LENGTH_LONG).show();
				return;
			}

			int baseVideoWidth = videoPlayer.getMediaFileInfo()
					.getVideoFormat().getInteger(MediaFormat.KEY_WIDTH);
			int baseVideoHeight = videoPlayer.getMediaFileInfo()
					.getVideoFormat().getInteger(MediaFormat.KEY_HEIGHT);
			int videoWidth = videoClip.getMediaFileInfo().getVideoFormat()
					.getInteger(MediaFormat.KEY_WIDTH);
			int videoHeight = videoClip.getMediaFileInfo().getVideoFormat()
					.getInteger(MediaFormat.KEY_HEIGHT);

			// Orientation is compared as whether width is the longer side: a 1280x720 clip on a
			// 1920x1080 base matches, a 720x1280 one does not, and a square clip counts as
			// landscape.
			if (((baseVideoWidth == Math.max(baseVideoWidth, baseVideoHeight)) ? true
					: false) != ((videoWidth == Math.max(videoWidth,
					videoHeight)) ? true : false)) {
				Toast.makeText(VideoEditorActivity.this,
						R.string.not_matched_video_format, Toast.LENGTH_LONG)
						.show();
			} else if( videoClip.getMediaFileInfo().getDurationUs() > ( 30 * 1000000 ) ) {
                // Clips longer than 30,000,000 µs are refused; exactly 30 s passes.
                Toast.makeText(VideoEditorActivity.this,
                        R.string.not_support_short_intro, Toast.LENGTH_LONG)
                        .show();
            }
            else {
				boolean addedResult = false;
				if (attachVideoView.getId() == R.id.ll_addVideoLeft) {
					if (editorProject != null) {
						// A replace first removes and releases the current first clip of track 0,
						// then adds the new one at the front.
						if( requestCode == REQUEST_CODE_PICK_FIRST_INDEX_VIDEO_CHANGE  ) {
							editorProject.setTrack(0);
							IClip clip = editorProject.getClip(0);
							editorProject.removeClip(clip);
							clip.release();
						}
						addedResult = editorProject.addClipFirstIndex(videoClip);
					}
				} else if (attachVideoView.getId() == R.id.ll_addVideoRight) {
					if (editorProject != null) {
						// A replace first removes and releases the last clip of track 0, found as
						// size() - 1, then appends the new one.
						if( requestCode == REQUEST_CODE_PICK_LAST_INDEX_VIDEO_CHANGE  ) {
							editorProject.setTrack(0);
							IClip clip = editorProject.getClip( editorProject.getVideoClipContainer().size() -1);
							editorProject.removeClip(clip);
							clip.release();
						}
						addedResult = editorProject.addClip(videoClip);
					}
				}

				// The thumbnail width keeps the base video's aspect: a height of 60 px with ratio
				// 0.5625 gives (int) 106.67 = 106 px.
				if (addedResult) {
					int thumbnailHeight = (int) (getResources().getDimension(R.dimen.add_mov_height));
					int scaleVideoWidth = (int) ((float) (thumbnailHeight) / videoRatio);
					Bitmap thumbnailBitmap = videoClip.createThumbnailBitmap(scaleVideoWidth, thumbnailHeight);
					attachVideoView.attachThumbnail(thumbnailBitmap);
				}
			}

		} // end selectedFile

		// 좌 / 우 썸네일 삭제부분 
		@Override
		public void onRemove() {
			IClip clip = null;
			if ( attachVideoView.getId() == R.id.ll_addVideoLeft) {
				clip = editorProject.getClip(0, 0);
			} else if ( attachVideoView.getId() == R.id.ll_addVideoRight) {
				clip = editorProject.getClip(0, editorProject.getVideoClipContainer().size() - 1);
			}

			editorProject.removeClip(clip);
			clip.release();
			attachVideoView.deatchedThumbnail();
		} // end onRemove

		// 좌/ 우 썸네일 수정 부분 
		@Override
		public void onChange() {
			// Opens the picker with the CHANGE code so selectedFile replaces the clip instead of
			// adding one.
			if ( attachVideoView.getId() == R.id.ll_addVideoLeft) {
				FilePicker.pickFileIntent(VideoEditorActivity.this,
						REQUEST_CODE_PICK_FIRST_INDEX_VIDEO_CHANGE, "video/*");
			}

			if ( attachVideoView.getId() == R.id.ll_addVideoRight) {
				FilePicker.pickFileIntent(VideoEditorActivity.this,
						REQUEST_CODE_PICK_LAST_INDEX_VIDEO_CHANGE, "video/*");
			}

		} // end onChange
    } // end AttachVideoController


	/**
	 * Holds one side's add button and thumbnail; whichever is visible shows whether a clip is
	 * attached, and the button's id tells the controller which side it is.
	 */
	class AttachVideoView implements OnClickListener {

        private View.OnClickListener onClickListener =null;

		private LinearLayout attachButton = null;

		private ImageView thumbnailImageView = null;

		private BitmapDrawable bitmapDrawable = null;

		public AttachVideoView(int buttonId, int thumbnailViewId) {
			attachButton = (LinearLayout) findViewById(buttonId);
			thumbnailImageView = (ImageView) findViewById(thumbnailViewId);

			int thumbnailHeight = (int) (getResources().getDimension(R.dimen.add_mov_bg_height));
			computeWidth(thumbnailHeight, videoRatio);

			attachButton.setOnClickListener(this);
			thumbnailImageView.setOnClickListener( this );
		} // end Constructor AttachVideoView


		/**
		 * Looks the views up again in the new layout and restores a thumbnail that was attached
		 * before rotation.
		 */
		public void reload(int buttonId, int thumbnailViewId) {
			attachButton = (LinearLayout) findViewById(buttonId);
			thumbnailImageView = (ImageView) findViewById(thumbnailViewId);

			int thumbnailHeight = (int) (getResources().getDimension(R.dimen.add_mov_bg_height));
			computeWidth(thumbnailHeight, videoRatio);

			attachButton.setOnClickListener(this);
			thumbnailImageView.setOnClickListener( this );

			if (bitmapDrawable != null) {
				attachButton.setVisibility(View.GONE);
				thumbnailImageView.setVisibility(View.VISIBLE);
				thumbnailImageView.setImageDrawable(bitmapDrawable);
				thumbnailImageView.invalidate();
			}
		} // end reload

        public void setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
		} // end setOnClickListener

        @Override
        public void onClick(View v) {
            if( onClickListener != null ) {
                onClickListener.onClick( v );
            }
        } // end onClick

        public void release() {
            if( bitmapDrawable != null ) {
                bitmapDrawable.getBitmap().recycle();
                bitmapDrawable = null;
            }
        } // end release

		/**
		 * Returns the add button's id, which the controller compares with R.id values to know its
		 * side.
		 */
		public int getId() {
			return attachButton.getId();
		} // end getId

		/**
		 * Swaps the add button for the new thumbnail.
		 */
		public void attachThumbnail(Bitmap thumbnailBitmap) {
			bitmapDrawable = new BitmapDrawable(getResources(),
					thumbnailBitmap);

			attachButton.setVisibility(View.GONE);
			thumbnailImageView.setVisibility(View.VISIBLE);
			thumbnailImageView.setImageDrawable(bitmapDrawable);
			thumbnailImageView.invalidate();
		} // end attachThumbnail

		/**
		 * Restores the add button and recycles the thumbnail bitmap.
		 */
		public void deatchedThumbnail() {
			attachButton.setVisibility( View.VISIBLE );
			thumbnailImageView.setVisibility( View.GONE );

			if( bitmapDrawable != null ) {
				bitmapDrawable.getBitmap().recycle();
				bitmapDrawable = null;
			}
		} // end deatchedThumbnail

    } // end AttachVideoView

    /**
     * List dialog whose entries map by position: 0 opens the source in an external viewer, 1 asks
     * to change the clip, 2 to remove it, 3 cancels.
     */
    class ThumbnailChangeDialog {

        private OnThumbnailChangeListener onThumbnailChangeListener;
        private Dialog dialog =null;
        String videoSource = "";

		/**
		 * A new dialog is built on every show.
		 */
		public void show() {
			AlertDialog.Builder builder =new AlertDialog.Builder( VideoEditorActivity.this );
			builder.setTitle( R.string.select_video );
			builder.setItems(new String[]{
									getResources().getString( R.string.tutorial_video_cover_step2_1 ),
									getResources().getString( R.string.load_video ),
									getResources().getString( R.string.remove_video ),
									getResources().getString( R.string.cancel ),
                            }, new DialogInterface.OnClickListener() {
                        @Override
                                public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: // view
                                    if (videoSource.length() > 0) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.parse(videoSource), "video/*");
                                        startActivity(intent);
                                    }
                                    break;
                                case 1: // load
                                    if (onThumbnailChangeListener != null) {
                                        onThumbnailChangeListener.onChange();
                                    }
                                    break;
                                case 2: // remove
                                    if (onThumbnailChangeListener != null) {
                                        onThumbnailChangeListener.onRemove();
                                    }
                                    break;
                                case 3: // cancel
                                default:
                                    break;
                            }
                        }
                    }
            );
            dialog =builder.create();
            dialog.show();
        } // end show

        public void hide() {
            if( dialog != null && dialog.isShowing() ) {
                dialog.dismiss(); dialog =null;
            }
        } // end hide


		public void setVideoSource(String videoSource) {
			this.videoSource = videoSource;
		} // end setVideoSource

        public void setOnThumbnailChangeListener(OnThumbnailChangeListener onThumbnailChangeListener) {
            this.onThumbnailChangeListener = onThumbnailChangeListener;
        } // end setOnThumbnailChangeListener

    } // end class ThumbnailChangeDialog

	/**
	 * Shared shape of the sound and cover controllers: rebind views after re-inflation, report
	 * whether they changed the media, save state and release resources.
	 */
	abstract class VideoViewControllor {

		public abstract void initUI();

		public abstract boolean isEdit();

		public abstract void release();

		public abstract void saveInstanceState(Bundle bundle);

	} // VideoViewControllor

	interface OnThumbnailChangeListener {

		public void onChange();
		public void onRemove();

	} // end interface OnThumbnailChangeListener
	
	/**
	 * One-time tutorial dialog; the shown flag is written to preferences whenever it is dismissed,
	 * and onWindowFocusChanged checks it before creating another.
	 */
	static class TutorialVideoEditor extends TutorialDialog {
	    
	    /**
	     * This constructor does not inflate the layout; only the themed one calls init.
	     */
	    public TutorialVideoEditor(Context context) {
        super(context);
    }
	    
	    public TutorialVideoEditor(Context context, int theme) {
	        super(context,theme);
	        init();
	    }
	    
	    public void init() {
            super.initView(R.layout.layout_tutorial_video_editor);
        }

	    /**
	     * Reinflates the layout and binds the OK button again after rotation.
	     */
	    public void reload() {
	        setContentView(R.layout.layout_tutorial_video_editor);
	        ButterKnife.inject(this);
        }
	    
	    @OnClick(R.id.okButton)
	    public void onClickOk() {
	        dismiss();
	    }
	    
		public static boolean isShownTutorial() {
            return PreferenceStorageBoolean.getInstance().get(
                    "pref_tutorial",
                    "tutorial_video_editor_show", false);
        }
		
		@Override
		public void dismiss() {
		    super.dismiss();
		    PreferenceStorageBoolean.getInstance().put("pref_tutorial",
                    "tutorial_video_editor_show", true);
		}
	}

	/**
	 * Locks the current orientation until export ends, when sensor rotation is restored. isFinish
	 * true returns the new file to the caller at 100; false reloads the editor on the exported
	 * file once the media scan completes.
	 */
	private void procTransCoding(final boolean isFinish) {

		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// If the activity ends before the export completes, the caller sees RESULT_CANCELED.
		setResult( Activity.RESULT_CANCELED );
        progressLayout.setVisibility(View.VISIBLE); progressView.setVisibility(View.VISIBLE);
        progressView.setProgress( 0 );
        progressView.setMax( 100 );

        // The preview player and music are stopped and the player released for the whole export;
        // the player is rebuilt only on failure.
        if( videoPlayer.isPlaying() ) {
            videoPlayer.stop();
        }
        soundEditController.pause();
        ((SurfaceView)findViewById(R.id.previewSurface)).setVisibility(View.GONE);
        if( videoPlayer != null ) {
            videoPlayer.release(); videoPlayer = null;
        }


		// 결과 예상 파일명 정보 획득
		final String exportFile = getNewExportFile();

        // With nextAdd the split handler exports instead and reports through ProgressImpl, but
        // only when split times exist.
        if( nextAdd ) {
            if (videoSplitHandler.hasSplitTimeUs()) {
                menuHandler.hideAll();
                videoSplitHandler.execute( new ProgressImpl() );
            }
        }
        else {
            // The callback treats 100 as done, a negative value as failure and anything else as a
            // percentage.
            exportProject.export(baseVideoClip, exportFile, new OnProgressListener() {

                @Override
                public void onChanged(final int current) {

                    // The first export keeps its time-stamped name; later exports remove the
                    // previous output from the media store and rename the new file onto that path,
                    // keeping the new name if the rename fails.
                    if (current == 100) {
                        // rename file
                        if (TextUtils.isEmpty(exportFilePath)) {
                            exportFilePath = exportFile;
                        } else {
                            FileUtils.deleteFileFromMediaStore( getContentResolver(), new File(exportFilePath) );

                            File file = new File(exportFile);
                            boolean isRenamed = file.renameTo(new File(exportFilePath));
                             if( !isRenamed ) {
                                 exportFilePath = exportFile;
                             }
                        }

                            // Only the stay-in-editor case waits for the scan: when it completes,
                            // the UI thread reinflates the layout, resets state, releases the old
                            // objects and loads the exported file as the new base video.
                            MediaScannerConnection.OnScanCompletedListener scannerConnectionClient = null;

                            if( !isFinish ) {
                                scannerConnectionClient = new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                setContentView(R.layout.activity_video_editor);
                                                ButterKnife.reset( VideoEditorActivity.this  );
                                                ButterKnife.inject( VideoEditorActivity.this  );
                                                // reset and releaseAll must run before loadVideo,
                                                // which builds every helper again; releaseAll also
                                                // deletes a copied audio file.
                                                reset();
                                                releaseAll();

                                                loadVideo(exportFilePath);
                                            }
                                        });
                                    }
                                };
                            }

                            // 파일 스캔 다시 하여서 미디어 스토어에 파일 저장
                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{exportFilePath}, null, scannerConnectionClient );

                            // Progress is hidden and sensor rotation restored at once, without
                            // waiting for the scan.
                            progressLayout.setVisibility(View.GONE);
                            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );
                            if(isFinish) {
                                // Finishing returns RESULT_OK with the exported path and the
                                // chosen or input cover.
                                String coverPath = coverEditController.getSaveCoverPath();
                                if( TextUtils.isEmpty(coverPath) ) coverPath = originalCoverPath;

                                Intent intent =new Intent();
                                intent.putExtra( EXTRA_EXPORT_FILE, exportFilePath);
                                intent.putExtra( EXTRA_ORIGNAL_FILE, originalFilePath);
                                intent.putExtra( EXTRA_COVER_FILE, coverPath );
                                setResult( Activity.RESULT_OK, intent);
                                finish();
                            }
                        } else {
                    	// On failure a new player is built on the loaded file, shown on the
                    	// surface at the last position with the current trim, and the progress
                    	// overlay is removed.
                    	if (current < 0) {
                            // 실패한 경우의 동영상 Preview 부분에 대한 재실행
                            videoPlayer = new RSVideoPlayerIFrameImpl(seekBarListener.mediaFileInfo);
                            videoPlayer.setOnRSMediaPlayerStateListener( mediaPlayStateListener );
                            videoPlayer.setOnSeekBarListener(seekBarListener);


                            SurfaceView sv = (SurfaceView) findViewById(R.id.previewSurface);
                            sv.setVisibility(View.VISIBLE);
                            videoPlayer.seekTo( mPresentationTimeUs );
                            videoPlayer.setPresentationTimeUs(baseVideoClip.getPresentationTime());

                            progressLayout.setVisibility(View.GONE);
                            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );
                        } else {
                            // Intermediate values update the percent label and the progress bar.
                            progressPercentTextView.setText(String.valueOf(current) + "%");
                            progressView.setProgress(current);
                        }
                    }
                }

            });
		}
	} // end procTransCoding

    /**
     * Progress for the split export, which reports from its worker thread, so each update is
     * posted to the UI thread. 100 finishes with RESULT_EDITOR_FINISH; -9999 only hides the
     * overlay, other negative values show the failure message with the value.
     */
    class ProgressImpl implements OnProgressListener {

		@Override
		public void onChanged( final int current) {
            MLog.v("current.." + current );
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if ( ( current == 100 || current < 0 ) ) {
                        progressLayout.setVisibility(View.GONE);
                        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );
                        if( current < 0 ) {
                            if( current == -9999 ) {
                                progressLayout.setVisibility(View.GONE);
                            }
                            else {
                                Toast.makeText( VideoEditorActivity.this, String.format(getResources().getString(R.string.export_fail_msg), current + "" ), Toast.LENGTH_LONG).show();
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                        else {
                            // 잘라낸 편집에 대한 처리
        					setResult( RESULT_EDITOR_FINISH );
                            finish();
                        }
					} else {
						progressPercentTextView.setText(String.valueOf(current) + "%");
						progressView.setProgress(current);
					}
				}
			});
		} // end onChanged
	} // end class ProgressImpl

	/**
	 * Tracks with two flags whether sound and video still match the original; the split button is
	 * disabled while either differs and enabled again once both are original. A split disables the
	 * sound button until the split list is empty again.
	 */
	class MenuHandler {

        private boolean isSoundOrigin = true;
        private boolean isVideoOrigin = true;

        private ImageButtonHJ audioButton = null;
		private ImageButtonHJ splitButton = null;
		private ImageButton extractButton = null;

		public MenuHandler() {

			// 음악 변경
			audioButton = (ImageButtonHJ)findViewById(R.id.btn_menu_sound);
			// A touch on the disabled button shows an error toast on finger-up.
			audioButton.setDisableTouchListener( new ImageButtonHJ.OnDisableTouchListener() {
				@Override
				public void onTouchEvent(MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Toast.makeText( VideoEditorActivity.this, getResources().getString(R.string.toast_message_edit_error), Toast.LENGTH_SHORT).show();
					}
				}

			});

			// 동영상 자르기
			splitButton = (ImageButtonHJ)findViewById(R.id.btn_menu_split);
			splitButton.setDisableTouchListener(new ImageButtonHJ.OnDisableTouchListener() {

				@Override
				public void onTouchEvent(MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Toast.makeText( VideoEditorActivity.this, getResources().getString(R.string.toast_message_split_error), Toast.LENGTH_SHORT).show();
					}
				}

			});

			// 커버 변경
			extractButton = (ImageButton)findViewById(R.id.btn_menu_cover);
		} // end MenuHandler

        /**
         * Calls hideMenu directly on the main thread, otherwise posts it there.
         */
        public void hideAll() {

            if( Looper.getMainLooper() == Looper.myLooper() ) {
                hideMenu();
            }
            else {
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        hideMenu();
                    }
                });
            }
        } // end hideAll

        private void hideMenu() {
            if( videoSplitHandler != null && videoSplitHandler.isShowing() ) {
                videoSplitHandler.hide();
            }
        } // end hideMenu

		/**
		 * Reacts only to changes: the first onEdit after original and the first onOrigin after an
		 * edit have effects, and splitting comes back only when sound is original too.
		 */
		private OnEditListener videoEditListener = new OnEditListener() {
			public void onEdit() {
                if( isVideoOrigin ) {
                    isVideoOrigin = false;
                    eventMediaEdit();
                }
			} // end onEdit

			public void onOrigin() {
                if( !isVideoOrigin ) {
                    isVideoOrigin = true;
                    if( isSoundOrigin ) {
                        eventMediaOrigin();
                    }
                }
			} // end onOrigin
		}; // end videoEditListener

		/**
		 * Unlike the video listener, a sound edit also sets mDirty, without enabling the export
		 * button.
		 */
		private OnEditListener soundEditListener = new OnEditListener() {
			public void onEdit() {
                if( isSoundOrigin ) {
                    mDirty = true;
                    isSoundOrigin = false;
                    eventMediaEdit();
                }
			} // end onEdit

			public void onOrigin() {
                if( !isSoundOrigin ) {
                    isSoundOrigin = true;
                    if( isVideoOrigin ) {
                        eventMediaOrigin();
                    }
                }
			} // end onOrigin
		}; // end soundEditListener



		/**
		 * Changes are posted to the button so enabling and disabling run on the UI thread
		 * whichever thread reports the split.
		 */
		private SplitTimeHandler.OnSplitListener videoSplitListener = new SplitTimeHandler.OnSplitListener() {
			public void onSplit( long splitTimeUs ) {

				if( audioButton != null ) {
					audioButton.post(new Runnable() {
						@Override
						public void run() {
							if( audioButton.isEnabled() ) {
								audioButton.setEnabled( false );
							}
						}
					});
				}
			} // end onSplit

			public void onRemoved( long splitTimeUs ) {

			} // end onRemoved

			public void onEmpty() {
				if( audioButton != null ) {
					audioButton.post( new Runnable() {
						@Override
						public void run() {
							if( !audioButton.isEnabled() ) {
								audioButton.setEnabled( true );
							}
						}
					});
				}
			} // end onEmpty

		};


        /**
         * Disables split and closes an open split menu.
         */
        private void eventMediaEdit() {

            if( splitButton != null ) {
                splitButton.post(new Runnable() {
                    @Override
                    public void run() {
						splitButton.setEnabled( false );
						hideAll(); // 메뉴가 오픈 되어 있으면 제거
                    }
                });
            }

        }

        private void eventMediaOrigin() {
            if( splitButton != null ) {
                splitButton.post(new Runnable() {
                    @Override
                    public void run() {
						splitButton.setEnabled( true );
                    }
                });
            }

        } // end eventMediaOrigin


        public OnEditListener getVideoEditListener() {
			return videoEditListener;
		} // end getVideoEditListener

		public OnEditListener getSoundEditListener() {
			return soundEditListener;
		} // end getSoundEditListener


		public SplitTimeHandler.OnSplitListener getVideoSplitListener() {
			return videoSplitListener;
		} // end getVideoSplitListener

	} // end MenuHandler

	/**
	 * Converts dp to pixels by truncation: 2 dp at density 2.625 gives (int) 5.25 = 5 px.
	 */
	public int dpToPx(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	} // end dpToPx


	/**
	 * Each toolbar button opens its popup anchored to the toolbar, unless the popup is already
	 * showing or its controller does not exist.
	 */
	private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch ( v.getId() ) {
			case R.id.btn_menu_sound:
                if( soundEditController != null && !soundEditController.isShowing() ) {
                    View view =findViewById(R.id.ll_toolbar);
                    soundEditController.show( view );
                }
				break;

			case R.id.btn_menu_split:
				if( videoSplitHandler != null && !videoSplitHandler.isShowing() ) {
					View view =findViewById(R.id.ll_toolbar);
					videoSplitHandler.show(view);
				}
				break;

			case R.id.btn_menu_cover:
                if( coverEditController != null && !coverEditController.isShowing() ) {
                    View view =findViewById(R.id.ll_toolbar);
                    coverEditController.show( view );
                }
                break;

            default:
                break;
			}// end switch

		} // end onClick
	}; // end toolbarClickListener



    /**
     * While an export runs, back cancels it instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if( exportProject != null && exportProject.isRunning() ) {
            exportProject.cancel();
        } else {
            super.onBackPressed();
        }
    } // end onBackPressed

	// 인코딩 날짜를 포함한 현재 파일명 정보 획득
    private String getNewExportFile() {

		// The output folder is a fixed video subfolder under external storage, created if missing.
		StringBuilder exportFileStringBuilder = new StringBuilder();
        exportFileStringBuilder.append( Environment.getExternalStorageDirectory().getAbsolutePath() );
        exportFileStringBuilder.append( File.separator );
		exportFileStringBuilder.append( "gameduck" );
		exportFileStringBuilder.append( File.separator );
		exportFileStringBuilder.append( "video" );
		exportFileStringBuilder.append( File.separator );

		File f = new File(exportFileStringBuilder.toString());
		if( !f.exists() ) {
			f.mkdirs();
		}

		// Calendar.MONTH counts from zero, hence the +1; names are unique only to the second, in
		// the form video_export_YYYY-MM-DD-HH-MM-SS.mp4.
		Calendar c = Calendar.getInstance();
		String newFileName =String.format("video_export_%04d-%02d-%02d-%02d-%02d-%02d.mp4", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				c.get(Calendar.SECOND));

		return exportFileStringBuilder.toString() + newFileName;
	} // end getNewExportFile

	/**
	 * Surface events go to the current player and are dropped while none exists, such as during an
	 * export.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (videoPlayer != null) {
			videoPlayer.surfaceCreated(holder);
		}
	} // end surfaceCreated

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (videoPlayer != null) {
			videoPlayer.surfaceChanged(holder, format, width, height);
		}
	} // end surfaceChanged

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (videoPlayer != null) {
			videoPlayer.surfaceDestroyed(holder);
		}
	} // end surfaceDestroyed

	/**
	 * The player's state callbacks update the button's look; this method only starts or pauses
	 * playback.
	 */
	private void togglePlayButton() {

		if (!videoPlayer.isPlaying()) {
			videoPlayer.play(); 
		} else {
			videoPlayer.pause(); 
		}
	} // end togglePlayButton


	/**
	 * Nothing extra is saved; configuration changes are handled in onConfigurationChanged.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);


	} // end onSaveInstanceState

	/**
	 * Only request codes this screen issues are handled, and only the first picked file is used;
	 * an empty selection does nothing. Every handled pick except a base video or a cover marks the
	 * project dirty, even when the controller rejected the file.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_CHANGE_AUDIO
				|| requestCode == REQUEST_CODE_MIXING_AUDIO
				|| requestCode == REQUEST_CODE_PICK_COVER_IMAGE
				|| requestCode == REQUEST_CODE_PICK_VIDEO
				|| requestCode == REQUEST_CODE_PICK_FIRST_INDEX_VIDEO
                || requestCode == REQUEST_CODE_PICK_FIRST_INDEX_VIDEO_CHANGE
                || requestCode == REQUEST_CODE_PICK_LAST_INDEX_VIDEO_CHANGE
				|| requestCode == REQUEST_CODE_PICK_LAST_INDEX_VIDEO) {

			ArrayList<String> selectedFiles = FilePicker.result(this, data);

			if (selectedFiles.size() > 0) {

				switch (requestCode) {
				case REQUEST_CODE_CHANGE_AUDIO:
				case REQUEST_CODE_MIXING_AUDIO:
					if (soundEditController != null) {
						soundEditController.selectedFile(requestCode, selectedFiles.get(0));
					}
					break;
				case REQUEST_CODE_PICK_COVER_IMAGE:
					if (coverEditController != null) {
						coverEditController.selectedFile(requestCode, selectedFiles.get( 0 ) );
					}
					break;
				case REQUEST_CODE_PICK_FIRST_INDEX_VIDEO:
                case REQUEST_CODE_PICK_FIRST_INDEX_VIDEO_CHANGE:
					if (attachLeftVideoController != null) {
						attachLeftVideoController.selectedFile(requestCode,
								selectedFiles.get(0));
					}
					break;
                case REQUEST_CODE_PICK_LAST_INDEX_VIDEO_CHANGE:
				case REQUEST_CODE_PICK_LAST_INDEX_VIDEO:
					if (attachRightVideoController != null) {
						attachRightVideoController.selectedFile(requestCode,
								selectedFiles.get(0));
					}
					break;
				// In select mode the picked file becomes the original file, and loadVideo records
				// it as the loaded file.
				case REQUEST_CODE_PICK_VIDEO:
					String videoFilePath = selectedFiles.get(0);
                    originalFilePath = videoFilePath;
					loadVideo(videoFilePath);
					break;
				default:
					break;
				}

				if (requestCode != REQUEST_CODE_PICK_VIDEO
						&& requestCode != REQUEST_CODE_PICK_COVER_IMAGE) {
					refreshDirty();
				}
			}
		}

	} // end onActivityResult


    /**
     * Main-thread handler the volume popup uses to update its preview button from the audio
     * playback thread.
     */
    private Handler uiHandler = new Handler();
}
