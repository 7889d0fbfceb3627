/*
 * Value object for a team emblem image. It holds either a server image, identified by an index and
 * URL, or a locally picked file path. As a Parcelable, writeToParcel writes the type name, a
 * local-flag byte, the index for server images only, and then the path. CREATOR reads the same
 * order back and returns null when the type or the path is unusable. Equality compares the local
 * flag, the index (server images only) and the path, ignoring case.
 */
package com.raltetix.mobizen.gametalk.team;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.raltetix.mobizen.gametalk.model.SimpleImage;

public class Emblem implements Parcelable {
    private EmblemType emblemType;
    private boolean isLocalImage;
    private long imageIndex;
    private String path;

    private Emblem() {
    }

    public Emblem(EmblemType emblemType, SimpleImage simpleImage) {
        this.emblemType = emblemType;
        isLocalImage = false;
        imageIndex = simpleImage.image_idx;
        path = simpleImage.image_url;
    }

    /**
     * A local emblem is always TEAM_CUSTOMIZED; imageIndex stays 0, and equals and parcelling both
     * ignore it.
     */
    public Emblem(String localPath) {
        emblemType = EmblemType.TEAM_CUSTOMIZED;
        isLocalImage = true;
        path = localPath;
    }

    public EmblemType getEmblemType() {
        return emblemType;
    }

    public String getImagePath() {
        return path;
    }

    public boolean isLocalImage() {
        return isLocalImage;
    }

    public long getImageIdx() {
        return imageIndex;
    }

    public enum EmblemType {
        BASIC,
        TEAM_CUSTOMIZED;

        /**
         * Looks up a constant by name, ignoring case, so "basic" gives BASIC; an unknown or null
         * name returns null.
         */
        public static EmblemType getEmblemType(String name) {
            EmblemType[] emblemType = values();
            for (EmblemType type : emblemType) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    @Override
    public boolean equals(Object object) {
        boolean status = false;
        if (object != null) {
            if (object == this) {
                status = true;
            } else if (object.getClass() == getClass()) {
                Emblem emblem = (Emblem) object;
                if (emblem.isLocalImage == isLocalImage) {
                    // The index matters only for server images, so two local emblems are equal
                    // when their paths match ignoring case.
                    if (isLocalImage || emblem.imageIndex == imageIndex) {
                        if (emblem.path.equalsIgnoreCase(path)) {
                            status = true;
                        }
                    }
                }
            }
        }
        return status;
    }

    public static final Creator<Emblem> CREATOR = new Creator<Emblem>() {
        @Override
        public Emblem createFromParcel(Parcel source) {
            try {
                Emblem emblem = new Emblem();
                emblem.emblemType = EmblemType.getEmblemType(source.readString());
                emblem.isLocalImage = source.readByte() == 1;
                // Must mirror writeToParcel, which writes the long only for non-local emblems;
                // without this check the path would be read from the wrong bytes.
                if (!emblem.isLocalImage) {
                    emblem.imageIndex = source.readLong();
                }
                emblem.path = source.readString();
                // A null result means an unknown type name or an empty path; any exception while
                // reading also ends in null.
                if (emblem.getEmblemType() == null || TextUtils.isEmpty(emblem.path)) {
                    return null; // bad data
                }
                return emblem;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Emblem[] newArray(int size) {
            return new Emblem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is written by name so that CREATOR can restore it through getEmblemType, and
        // the field order must match createFromParcel.
        dest.writeString(emblemType.name());
        dest.writeByte((byte) (isLocalImage ? 1 : 0));
        if (!isLocalImage) {
            dest.writeLong(imageIndex);
        }
        dest.writeString(path);
    }
}
