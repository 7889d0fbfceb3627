// Stand-in for kbeanie's image-chooser-library (com.kbeanie.imagechooser.api.ChooserType).
package com.kbeanie.imagechooser.api;

/**
 * The kinds of choice, also used as request codes.
 */
public class ChooserType {
    public static final int REQUEST_PICK_PICTURE = 291;
    public static final int REQUEST_CAPTURE_VIDEO = 292;
    public static final int REQUEST_CAPTURE_PICTURE = 294;
    public static final int REQUEST_PICK_VIDEO = 295;
}
