// Stand-in for kbeanie's image-chooser-library (com.kbeanie.imagechooser.api.VideoChooserListener).
package com.kbeanie.imagechooser.api;

/**
 * Told, off the main thread, what was picked.
 */
public interface VideoChooserListener {
    void onVideoChosen(ChosenVideo video);

    void onError(String reason);
}
