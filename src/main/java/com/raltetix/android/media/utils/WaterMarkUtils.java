package com.raltetix.android.media.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.Surface;

import com.raltetix.android.media.config.Configuration;
import com.raltetix.util.rslog.MLog;

/**
 * 워터 마크의 화면에서의 위치와 크기를 계산해 주도록 한다.
 * gravity top 하고 left 하면 왼쪽 상단에 위치하고 gravity bottom 하고 right 하면 오른쪽 하단에 위치한다.
 * center 는 대응하는 방향의 중앙에 위치하도록 한다.
 */
public class WaterMarkUtils {
	/**
	 * waterMarkInfo 에 기반한 포지션을 구한다. 
	 * 단위 : pixel <br>
	 *  0, 0----------->x<br>
	 *     |			</br>
	 *     |			</br>
	 *     |			</br>
	 *     |			</br>
	 *     |			</br>
	 *     |			</br>
	 *     v			</br>
	 *     y			</br>
	 * 
	 * @param displaySize 너비, 높이가 담긴 Point 오브젝트
	 * @param waterMarkInfo 워터마크의 이미지 파일 경로와 워터마크의 보여줄 위치 정보를 갖고 있다.
	 * @param rotation 90, 270 도 회전인 경우 displaySize 의 너비, 높이를 서로 바꾼다.
	 * @return 지정된 위치 정보에 따라 워터마크가 보여질 좌표를 반환한다.
	 */
	public static Point computeWaterMarkPosition(Point displaySize, Configuration.WaterMarkInfo waterMarkInfo, int rotation) {
		
		// The caller's displaySize object is swapped in place, so after a 90 or 270 rotation the
		// caller also sees width and height exchanged.
		if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
			int temp = displaySize.x;
			displaySize.x = displaySize.y;
			displaySize.y = temp;
		}
		
		// If the file cannot be decoded the size is 0, 0, so right, bottom and center placement
		// fall back to the bare display edge or middle.
		Point waterImageSize = getImageSize(waterMarkInfo.waterMarkFilePath);
		
		Point waterMarkPosition = new Point();
		// top
		if ( (waterMarkInfo.gravity & 1) != 0) {
			waterMarkPosition.y = waterMarkInfo.marginTop;
		}
		
		// left
		if ( (waterMarkInfo.gravity & 2) != 0) {
			waterMarkPosition.x = waterMarkInfo.marginLeft;
		}
		
		// right
		if ( (waterMarkInfo.gravity & 4) != 0) {
			// 이미지가 화면 안에 들어오도록 이미지 크기만큼 뺀다.
			waterMarkPosition.x = displaySize.x - waterImageSize.x - waterMarkInfo.marginRight;
		}
		
		// bottom
		if ( (waterMarkInfo.gravity & 8) != 0) {
			// Checked after top, so bottom wins when both bits are set. Example: height 1920,
			// image 100, marginBottom 20 gives y = 1800.
			waterMarkPosition.y = displaySize.y - waterImageSize.y - waterMarkInfo.marginBottom;
		}
		
		// center vertical
		if ( (waterMarkInfo.gravity & 0x20 ) != 0) {
			waterMarkPosition.y = (displaySize.y / 2) - (waterImageSize.y / 2);
		}
		
		// center horizontal
		if ( (waterMarkInfo.gravity & 0x10 ) != 0) {
			// Integer halves: display 1080 and image 200 give 540 - 100 = 440.
			waterMarkPosition.x = (displaySize.x / 2) - (waterImageSize.x / 2);
		}
		
		MLog.i("waterMarkPosition(%d, %d)", waterMarkPosition.x, waterMarkPosition.y);
		
		return waterMarkPosition;
	}
	
	/**
	 * 파일에 대한 이미지 사이즈를 구한다.
	 * @param filePath 비트맵 형태로 이미지 파일에 대한 경로가 지정되어 있어야 한다.
	 * @return 너비, 높이를 담은 Point 오브젝트를 반환한다. 디코딩에 실패하면 0, 0 이다.
	 */
	public static Point getImageSize(String filePath) {
		Point point = new Point();
		// The whole bitmap is decoded only to read its size, then recycled at once to free its
		// pixels.
		Bitmap bm = BitmapFactory.decodeFile(filePath);
		if (bm != null) {
			point.x = bm.getWidth();
			point.y = bm.getHeight();
			bm.recycle();
		}
		
		return point;
	}
	
	/**
	 * 이미지의 화면 크기에 대한 비율을 구한다.
	 * 
	 * @param imageWidth 이미지 너비
	 * @param imageHeight 이미지 높이
	 * @param displayWidth 표시장치의 너비
	 * @param displayHeight 표시장치의 높이
	 * @param dest x, y 에 조절될 결과 PointF 오브젝트
	 * @return 이미지 너비/표시장치 너비, 이미지 높이/표시장치 높이 값을 담은 dest 를 반환한다.
	 */
	public static PointF computeScaleF(int imageWidth, int imageHeight, int displayWidth, int displayHeight, PointF dest) {
		// Float division, so a zero display size gives Infinity or NaN instead of an exception.
		// Example: 200 / 1080 gives about 0.185.
		dest.x = ((float)imageWidth / displayWidth);
		dest.y = ((float)imageHeight / displayHeight);
		return dest;
	}
	
	/**
	 * 화면의 픽셀 포지션을 GL 좌표(-1.0 ~ 1.0, 중앙이 0, 0)의 Translate 값으로 변환한다.
	 * 좌측 상단 기준의 픽셀 위치가 되도록 -1.0 을 더하고, Y좌표는 방향이 반대이므로 대칭하도록 한다.
	 * 
	 * @param pixelPositionX 상위 클라이언트에서 제시된 x 값
	 * @param pixelPositionY 상위 클라이언트에서 제시된 y 값
	 * @param displayWidth 표시장치의 너비
	 * @param displayHeight 표시장치의 높이
	 * @param scaleF 해당 값과 위치에 대한 값을 합쳐서 계산하도록 한다.
	 * @param destTranslateF x, y 에 지정될 결과 PointF 오브젝트
	 * @return 계산된 GL Translate 값을 담은 destTranslateF 를 반환한다.
	 */
	public static PointF computeGLPositionF(int pixelPositionX, int pixelPositionY, int displayWidth, int displayHeight, PointF scaleF, PointF destTranslateF) {
		// Maps the pixel offset onto the 2-wide GL range: 860 on a 1080 display gives about 1.593.
		float glPosionX = (float) pixelPositionX / displayWidth * 2;  
		float glPosionY = (float) pixelPositionY / displayHeight * 2;
		
		// When scaleF comes from computeScaleF it is half the image extent in GL units, so adding
		// it moves from the top-left corner to the image centre. Example: -1 + 0.185 + 1.593 gives
		// about 0.778.
		destTranslateF.x = -1.0f + scaleF.x + glPosionX;
		// GL y grows upward, so the offsets are subtracted from the top edge at 1.0.
		destTranslateF.y =  1.0f - scaleF.y - glPosionY;
		
		return destTranslateF;
	}

	
}
