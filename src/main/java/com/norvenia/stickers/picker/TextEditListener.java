/*
 * Receives EditTextDialogFragment's apply, each text change, and cancel.
 */
package com.norvenia.stickers.picker;

import android.os.Bundle;

public interface TextEditListener {
    void onApply(Bundle bundle);

    void onTextChanged(String str);

    void onCancel(Bundle bundle);
}
