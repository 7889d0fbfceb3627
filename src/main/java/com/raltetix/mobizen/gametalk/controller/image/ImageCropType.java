/*
 * Defines the crop modes. Each holds a crop box size, a second box size, an optional output size
 * and a full-screen flag. The crop activity uses the box size to size its crop view and the output
 * size to scale the saved result. Names are matched case-insensitively, and PROFILE is the
 * fallback.
 */
package com.raltetix.mobizen.gametalk.controller.image;

import android.content.Context;
import android.support.annotation.Nullable;

import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

public enum ImageCropType {
    PROFILE(new Size(1920, 1080), new Size(1080, 1080), null, true),
    TEAM_COVER(new Size(1920, 1080), new Size(1080, 1080), null, true),
    EMBLEM(new Size(50, 50), new Size(0, 0), new Size(88, 88),false),
    TEAMCHAT(true);

    private Size cropBoxSize;
    private Size secondCropBoxSize;
    /**
     * Only EMBLEM sets this, to 88x88; it is null for the others.
     */
    private Size resultBitmapSize;
    private boolean isFullScreen;

    /**
     * Used by TEAMCHAT, whose crop box is the screen size read once when the enum is initialised.
     * If no app context exists at that point, every field keeps its default value: null sizes and
     * a false flag.
     */
    ImageCropType(boolean isFullScreen){
        Context context = GameDuckApp.getContext();

        if(context != null){
            this.cropBoxSize = new Size(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
            this.secondCropBoxSize = new Size(0, 0);
            this.resultBitmapSize = null;
            this.isFullScreen = isFullScreen;
        }
    }

    ImageCropType(Size cropBoxSize, Size secondCropBoxSize, Size resultBitmapSize, boolean isFullScreen){
        this.cropBoxSize = cropBoxSize;
        this.secondCropBoxSize = secondCropBoxSize;
        this.resultBitmapSize = resultBitmapSize;
        this.isFullScreen = isFullScreen;
    }

    public Size getCropBoxSize() {
        return cropBoxSize;
    }

    public Size getSecondCropBoxSize() {
        return secondCropBoxSize;
    }

    @Nullable
    public Size getResultBitmapSize() {
        return resultBitmapSize;
    }

    public boolean isFullScreen(){
        return isFullScreen;
    }

    public boolean isEmblem(){
        return this == EMBLEM;
    }

    public boolean isTeamChat(){
        return this == TEAMCHAT;
    }

    public boolean isProfile(){
        return this == PROFILE;
    }

    public boolean isTeamCover(){
        return this == TEAM_COVER;
    }

    protected static ImageCropType getDefaultType(){
        return PROFILE;
    }

    /**
     * A null name or one with no matching constant returns PROFILE.
     */
    protected static ImageCropType getCropType(String typeName){
        ImageCropType types[] = values();
        for(ImageCropType type : types){
            if(type.name().equalsIgnoreCase(typeName)){
                return type;
            }
        }

        return getDefaultType();
    }
}
