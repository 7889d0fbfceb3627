package com.raltetix.mobizen.gametalk.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 단말에 설치된 게임 앱. The icon is loaded from the package manager and is not parcelled.
 */
public class GameInstallData implements Parcelable {
    public String packageName;
    public String appName;
    public Drawable icon;
    public long channel_idx;

    public GameInstallData(String packageName) {
        this.packageName = packageName;
    }

    public GameInstallData(String packageName, String appName, Drawable icon) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
    }

    protected GameInstallData(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        channel_idx = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeLong(channel_idx);
    }

    public static final Creator<GameInstallData> CREATOR = new Creator<GameInstallData>() {
        @Override
        public GameInstallData createFromParcel(Parcel in) {
            return new GameInstallData(in);
        }

        @Override
        public GameInstallData[] newArray(int size) {
            return new GameInstallData[size];
        }
    };
}
