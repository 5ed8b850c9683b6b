/*
 * Single no-argument action run later; AspectRatioPair calls it once the read permission is
 * granted.
 */
package com.norvenia.stickers.utils;

/** A deferred action with no arguments, e.g. what to do once a permission is granted. */
public interface Callback {
    void call();
}
