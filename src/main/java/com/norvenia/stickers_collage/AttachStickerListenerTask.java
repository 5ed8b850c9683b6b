/*
 * Posted job that attaches the fragment's sticker listener to the collage view after onCreateView
 * has finished.
 */
package com.norvenia.stickers_collage;

class AttachStickerListenerTask implements Runnable{

    final SimpleEditorFragment host;

    AttachStickerListenerTask(SimpleEditorFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.collageView.setOnStickerStateChangeListener(host.stickerStateListener);
    }
}
