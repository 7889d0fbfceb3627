/*
 * Carries a list of installed-game records between screens as a Parcelable; the list is written
 * and read back as a typed list through GameInstallData.CREATOR.
 */
package com.raltetix.mobizen.gametalk.event.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltetix.mobizen.gametalk.model.GameInstallData;

import java.util.ArrayList;
import java.util.List;

/**
 * 설치된 게임 목록. 화면 사이에 Intent extra 로 전달된다.
 */
public class GameInstallAction implements Parcelable {
    private List<GameInstallData> items;

    public GameInstallAction(List<GameInstallData> items) {
        this.items = items;
    }

    protected GameInstallAction(Parcel in) {
        items = in.createTypedArrayList(GameInstallData.CREATOR);
    }

    public List<GameInstallData> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as an empty one, so after a round trip getItems returns an empty
        // list rather than null.
        dest.writeTypedList(items == null ? new ArrayList<GameInstallData>() : items);
    }

    public static final Creator<GameInstallAction> CREATOR = new Creator<GameInstallAction>() {
        @Override
        public GameInstallAction createFromParcel(Parcel in) {
            return new GameInstallAction(in);
        }

        @Override
        public GameInstallAction[] newArray(int size) {
            return new GameInstallAction[size];
        }
    };
}
