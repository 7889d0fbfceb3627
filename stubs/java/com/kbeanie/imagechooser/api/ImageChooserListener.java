// Stand-in for kbeanie's image-chooser-library (com.kbeanie.imagechooser.api.ImageChooserListener).
package com.kbeanie.imagechooser.api;

/**
 * Told, off the main thread, what was picked.
 */
public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
