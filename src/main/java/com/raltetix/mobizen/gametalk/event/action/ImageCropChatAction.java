package com.raltetix.mobizen.gametalk.event.action;

import com.raltetix.mobizen.gametalk.controller.image.ImageCropType;

/**
 * Chat 목적으로 crop area 가 지정된 경우 사용하는 Action
 */
public class ImageCropChatAction {
    /**
     * Both fields are null until the sender assigns them.
     */
    public String imagePath;
    public ImageCropType imageType;
}
