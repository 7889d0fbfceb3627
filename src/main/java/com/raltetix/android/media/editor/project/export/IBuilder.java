/*
 * Creates the IExportable that exports a given editor project. Building may fail because cloning
 * is not supported or because of an I/O error.
 */
package com.raltetix.android.media.editor.project.export;

import com.raltetix.android.media.editor.project.IExportable;
import com.raltetix.android.media.editor.project.RSEditorProject;

import java.io.IOException;

public interface IBuilder {
    IExportable build(RSEditorProject editorProject) throws CloneNotSupportedException, IOException;
}
