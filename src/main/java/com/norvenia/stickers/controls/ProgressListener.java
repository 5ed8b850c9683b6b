/*
 * Callback that receives a single float progress value.
 */
package com.norvenia.stickers.controls;

public interface ProgressListener {
    void onProgress(float progress);
}
