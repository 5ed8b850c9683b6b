/*
 * A Runnable that deletes the given files through CameraStorage.deleteFiles on whichever thread
 * runs it.
 */
package com.norvenia.stickers.utils;

import java.io.File;

final class DeleteFilesTask implements Runnable {
    final File[] files;

    DeleteFilesTask(File[] files) {
        this.files = files;
    }

    @Override
    public void run() {
        CameraStorage.deleteFiles(files);
    }
}
