package com.raltetix.mobizen.gametalk.event.action;

import com.raltetix.mobizen.gametalk.controller.image.ImageCropType;

/**
 * 이미지 자르기가 끝났을때 발생 하는 Action
 */
public class ImageCropAction {
    public String imagePath;
    public ImageCropType imageType;
}
