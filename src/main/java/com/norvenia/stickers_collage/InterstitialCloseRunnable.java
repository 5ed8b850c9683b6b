/*
 * Calls the activity's loadInterstitial; InterstitialAdLoader posts it to the main thread after
 * the ad is set up.
 */
package com.norvenia.stickers_collage;

class InterstitialCloseRunnable implements Runnable {
    final InterstitialAdLoader loader;

    InterstitialCloseRunnable(InterstitialAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.loadInterstitial();
    }
}
