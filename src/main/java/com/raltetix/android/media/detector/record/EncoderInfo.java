/*
 * Holds the codec name and display resolution of one encoder configuration, with Parcel support
 * and copying. The fields are package-private so that classes in this package can fill them.
 * writeToParcel and readParcelable must keep the same field order: the string first, then the
 * resolution.
 */
package com.raltetix.android.media.detector.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltetix.android.media.detector.display.DisplayResolution;
import com.raltetix.util.rslog.MLog;

public class EncoderInfo implements Parcelable, Cloneable {
	String codecName = null;
	DisplayResolution displayResolution = null;
	
	protected EncoderInfo() {
	}
	
	protected EncoderInfo(Parcel in) {
		readParcelable(in);
	}
	
	private void readParcelable(Parcel in) {
		codecName = in.readString();
		// DisplayResolution's class loader is passed so that the nested Parcelable can be
		// recreated.
		displayResolution = in.readParcelable(DisplayResolution.class.getClassLoader());
	}
	
	public String getCodecName() {
		return codecName;
	}
	
	public DisplayResolution getDisplayResolution() {
		return displayResolution;
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("hashCode(").append(hashCode()).append(")");
		
		stringBuilder.append(", codecName(").append(codecName).append(")");
		
		stringBuilder.append(", displayResolution [ ")
		.append(displayResolution)
		.append(" ]");
			
		return stringBuilder.toString();
	}
	
	@Override
	public EncoderInfo clone() {
		EncoderInfo encoderInfo = null;
		
		try {
			encoderInfo = (EncoderInfo)super.clone();
		} catch (CloneNotSupportedException e) {
			MLog.e(e);
			
			encoderInfo = new EncoderInfo();

			encoderInfo.codecName = codecName;
			
			if (displayResolution != null) {
				encoderInfo.displayResolution = displayResolution.clone();
			}
		}
		
		return encoderInfo;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(codecName);
		dest.writeParcelable(displayResolution, flags);
	}
	
	public static final Parcelable.Creator<EncoderInfo> CREATOR = new Parcelable.Creator<EncoderInfo>() {

		@Override
		public EncoderInfo createFromParcel(Parcel in) {
			return new EncoderInfo(in);
		}

		@Override
		public EncoderInfo[] newArray(int size) {
			return new EncoderInfo[size];
		}
	};
}
