/*
 * Event with final fields pairing a Bundle with the Throwable of a failed operation.
 */
package com.norvenia.stickers.event;

import android.os.Bundle;

public class ErrorResult {
    public final Bundle bundle;
    public final Throwable error;

    public ErrorResult(Bundle bundle, Throwable error) {
        this.bundle = bundle;
        this.error = error;
    }
}
