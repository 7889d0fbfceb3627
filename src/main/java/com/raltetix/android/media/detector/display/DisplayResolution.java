/*
 * Value type holding a width, height and Surface rotation in pixels. It can be sent through a
 * Parcel or copied with clone. The fields are package-private, so classes in this package such as
 * CoordinateDisplay set them and others read them through getters. Parcel order is width, height,
 * rotation.
 */
package com.raltetix.android.media.detector.display;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

import com.raltetix.util.rslog.MLog;

public class DisplayResolution implements Parcelable, Cloneable {
    int width = 0;
    int height = 0;
    int rotation = Surface.ROTATION_0;
    
    /**
     * Protected, so instances come from this package, subclasses, or CREATOR.
     */
    protected DisplayResolution() {
    }
    
    protected DisplayResolution(Parcel in) {
        readParcelable(in);
    }
    
    /**
     * Must read in the same order writeToParcel writes: width, height, rotation.
     */
    private void readParcelable(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        rotation = in.readInt();
    }

    public int getHeight() {
        return height;
    }
    
    public int getRotation() {
        return rotation;
    }
    
    public int getWidth() {
        return width;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The text begins with hashCode(), then the three fields, e.g. "hashCode(…), width(1080),
        // height(2340), rotation(0)".
        sb.append("hashCode(").append(hashCode()).append(")");
        sb.append(", width(").append(width).append(")");
        sb.append(", height(").append(height).append(")");
        sb.append(", rotation(").append(rotation).append(")");
        return sb.toString(); 
    }
    
    @Override
    public DisplayResolution clone() {
        DisplayResolution displayResolution = null;
        try {
            displayResolution = (DisplayResolution) super.clone();
        } catch (CloneNotSupportedException e) {
            MLog.e(e);
            displayResolution = new DisplayResolution();
            displayResolution.width = this.width;
            displayResolution.height = this.height;
            displayResolution.rotation = this.rotation;
        }
        return displayResolution;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is what readParcelable expects. flags are not used.
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotation);
    }
    
    /**
     * Android finds this static CREATOR to rebuild instances from a Parcel. newArray returns an
     * array of nulls.
     */
    public static final Parcelable.Creator<DisplayResolution> CREATOR 
            = new Parcelable.Creator<DisplayResolution>() {
                @Override
                public DisplayResolution createFromParcel(Parcel in) {
                    return new DisplayResolution(in);
                }
                
                @Override
                public DisplayResolution[] newArray(int size) {
                    return new DisplayResolution[size];
                }
    };
}
