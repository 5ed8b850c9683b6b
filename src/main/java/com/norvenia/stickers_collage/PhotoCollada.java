/*
 * Acts as the application object and as a lookup that other code reaches through the SourceLookup,
 * AnalyticsProvider and DelegateProvider interfaces. Sticker sources come from a fixed static
 * array indexed by id, analytics from a static tracker instance, and each delegate request builds
 * a new LayoutPackPurchaser. Startup initialises the tracker, updates the connection state and
 * sets the locally-cached preference to true.
 */
package com.norvenia.stickers_collage;

import android.app.Application;

import com.norvenia.stickers.sync2.SourceLookup;
import com.norvenia.stickers.sync2.StickerCollectionSource;
import com.norvenia.stickers.sync2.StickerSource;
import com.norvenia.stickers.sync2.RecentStickerSource;
import com.norvenia.stickers.utils.ActivityDelegate;
import com.norvenia.stickers.utils.AnalyticsProvider;
import com.norvenia.stickers.utils.AnalyticsTracker;
import com.norvenia.stickers.utils.DelegateProvider;
import com.norvenia.stickers.utils.StickerPrefs;
import com.norvenia.stickers_collage.cache.GalleryCursorProvider;
import com.norvenia.stickers_collage.cache.RecentPhotoSource;
import com.norvenia.stickers_collage.scheduler.AbsEventReceiver;

public class PhotoCollada extends Application implements SourceLookup, AnalyticsProvider, DelegateProvider {

    /**
     * Shared by all callers; an id from 0 to 3 picks an entry in the order listed.
     */
    private static StickerSource[] providers = new StickerSource[]{
            new StickerCollectionSource(),
            new RecentStickerSource(),
            new GalleryCursorProvider(),
            new RecentPhotoSource()
    };

    @Override
    public StickerSource getSource(int id) {
        // For example, id 1 returns the RecentStickerSource; an id outside 0..3 throws
        // ArrayIndexOutOfBoundsException.
        return providers[id];
    }

    @Override
    public AnalyticsTracker getAnalytics() {
        return com.norvenia.stickers_collage.utils.AnalyticsTracker.instance;
    }

    @Override
    public ActivityDelegate getDelegate() {
        // A new purchaser is built on every call, so callers do not share a delegate.
        return new LayoutPackPurchaser(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Called for its side effect; the returned tracker is discarded.
        com.norvenia.stickers_collage.utils.AnalyticsTracker.getTracker(getApplicationContext());

        AbsEventReceiver.updateConnectionState(getApplicationContext());

        StickerPrefs.setLocallyCached(getApplicationContext(), true);
    }
}
