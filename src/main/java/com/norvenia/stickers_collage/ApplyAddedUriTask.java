/*
 * Posted job that passes the camera photo's gallery Uri to toggle, which also clears that pending
 * field.
 */
package com.norvenia.stickers_collage;

class ApplyAddedUriTask implements Runnable{

    final SimpleEditorFragment host;

    ApplyAddedUriTask(SimpleEditorFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.toggle(host.takePhotoGalleryUri);
    }
}
