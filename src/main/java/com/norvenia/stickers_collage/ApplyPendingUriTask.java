/*
 * Posted job that reapplies a gallery Uri restored from saved state once the collage view runs its
 * queue.
 */
package com.norvenia.stickers_collage;

class ApplyPendingUriTask implements Runnable{

    final SimpleEditorFragment host;

    ApplyPendingUriTask(SimpleEditorFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.toggle(host.takePhotoGalleryUri);
    }
}
