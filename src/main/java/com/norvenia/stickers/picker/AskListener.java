/*
 * Receives AskDialogFragment's positive (accept), negative (skip) and neutral (cancel) clicks.
 */
package com.norvenia.stickers.picker;

import android.os.Bundle;

public interface AskListener {
    void onAccept(Bundle bundle);

    void onSkip(Bundle bundle);

    void onCancel(Bundle bundle);
}
