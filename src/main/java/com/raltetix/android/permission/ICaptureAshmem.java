package com.raltetix.android.permission;

import com.raltetix.util.rslog.MLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Frames are exchanged through shared memory: createAshmem, capture, readBytes, then
 * releaseAshmem.
 */
public interface ICaptureAshmem {
	/**
	 * 헤더 크기 (32 바이트)
	 */
	public static final int HEADER_SIZE = 8 * 32 / Byte.SIZE;
	
	/**
	 * Values used for rgbFormat in createAshmem and in AshmemHeader.rgbFormat.
	 */
	public static final int RGB = 0;
	public static final int NV12 = 1;
	public static final int I420 = 2;
	public static final int NV21 = 3;
	public static final int YUY2 = 4;
	
	class AshmemHeader {
		public static final int FLAG_SUCCESS = 1;
		
		/**
		 * 성공 여부 ({@link #FLAG_SUCCESS})
		 */
		public int success;
		/**
		 * 이미지의 너비
		 */
		public int width;
		/**
		 * 이미지의 높이
		 */
		public int height;
		/**
		 * 이미지의 line 당 바이트 수
		 */
		public int bytesPerLine;
		/**
		 * 이미지 포맷 (RGB, NV12, I420, NV21, YUY2)
		 */
		public int rgbFormat;
		
		public int bitType;
		
		
		public void save(byte[] buf) {
			ByteBuffer bb = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
			// Only the first HEADER_SIZE (8 * 32 / 8 = 32) bytes are copied, so buf shorter than
			// 32 bytes throws IndexOutOfBoundsException.
			bb.put(buf, 0, HEADER_SIZE);
			// 앞의 8 바이트를 건너뛰고 헤더 값을 읽는다.
			((Buffer) bb).position(2 * 4);
			// 8 skipped bytes plus six little-endian ints (24 bytes) use exactly the 32-byte
			// header.
			success = bb.getInt();
			width = bb.getInt();
			height = bb.getInt();
			bytesPerLine = bb.getInt();
			rgbFormat = bb.getInt();
			bitType = bb.getInt();
			MLog.v("success.%d, width.%d, height.%d, bytesPerLine.%d, rgbFormat.%d, bitType.%d", success, width, height, bytesPerLine, rgbFormat, bitType);
		}
	}
	
	/**
	 * Ashmem 을 생성한다.<br/>
	 * @param width 너비
	 * @param height 높이
	 * @param rgbFormat 이미지 포맷
	 * @return 실패하면 -1
	 */
	int createAshmem(int width, int height, int rgbFormat);
	
	/**
	 * 스크린을 캡쳐한다.
	 * @return 캡쳐 결과 코드
	 */
	public int capture(int width, int height);
	
	/**
	 * 
	 * @param buffer 담을 버퍼
	 * @param srcPos : 읽을 소스 offset
	 * @param destOffset : buffer 에 넣을 데이터의 offset
	 * @param readSize 읽을 크기
	 * @return 실패하면 -1
	 */
	public int readBytes(byte[] buffer, int srcPos, int destOffset, int readSize);
	
	/**
	 * Ashmem 을 삭제한다.
	 */
	public void releaseAshmem();
	
	public boolean setMaxLayer(int layer);
}
