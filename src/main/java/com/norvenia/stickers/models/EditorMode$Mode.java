/*
 * Four editor modes whose declaration order is their parcel encoding.
 */
package com.norvenia.stickers.models;

public enum EditorMode$Mode {
        NONE, BACKGROUND, FOREGROUND, TEXT
    }
