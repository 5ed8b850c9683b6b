/*
 * Lets the application object supply the tracker that Analytics caches.
 */
package com.norvenia.stickers.utils;

public interface AnalyticsProvider {

    AnalyticsTracker getAnalytics();

}
