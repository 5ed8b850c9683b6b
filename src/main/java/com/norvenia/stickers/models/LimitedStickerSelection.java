/*
 * Keeps an ordered list of picked sticker Uris capped at a fixed count, and tells a single
 * listener after every change. toggle removes a Uri that is present, or adds one that is absent
 * unless isFull reports the cap. Whenever isFull returns true it also shows a throttled toast and
 * logs an analytics event, so every check at the cap is visible to the user.
 */
package com.norvenia.stickers.models;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.norvenia.stickers.StringRes;
import com.norvenia.stickers.utils.Analytics;
import com.norvenia.stickers.utils.AppUtils;

import java.util.ArrayList;

public class LimitedStickerSelection implements StickerSelection {

    private SelectionListener listener;

    private Context context;

    private ArrayList<Uri> uris = new ArrayList<>();

    private final int maxCount;

    public LimitedStickerSelection(Context context, int minCount, int maxCount, SelectionListener listener) {
        this.context = context;
        // The cap is maxCount minus minCount: with minCount 2 and maxCount 10, at most 8 Uris fit.
        this.maxCount = maxCount - minCount;
        setListener(listener);
    }

    public LimitedStickerSelection(Context context, int minCount, SelectionListener listener) {
        // Without an explicit maximum, the value from AppUtils.getMemoryTier is used.
        this(context, minCount, AppUtils.getMemoryTier(context), listener);
    }

    public LimitedStickerSelection(Context context, SelectionListener listener) {
        this(context, 0, listener);
    }

    public int size() {
        return uris.size();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setUris(ArrayList<Uri> uris) {
        // The given list is stored as is, so later changes through either reference are shared.
        this.uris = uris;
        if (listener != null) {
            listener.onChanged();
        }
    }

    @Override
    public boolean toggle(Uri uri) {
        // Returns true only when the Uri was added. Both removal and a full selection give false,
        // and the listener is told in all three cases.
        boolean ret = true;
        if (uris.remove(uri)) {
            ret = false;
        } else {
            if (isFull()) {
                ret = false;
            } else {
                uris.add(uri);
            }
        }
        if (listener != null) {
            listener.onChanged();
        }
        return ret;
    }

    protected int getMaxReachedMessage() {
        return StringRes.error_max_stickers_reached;
    }

    @Override
    public boolean contains(Uri uri) {
        return uris.contains(uri);
    }

    @Override
    public void capturePhoto() {

    }

    @Override
    public ArrayList<Uri> getUris() {
        return uris;
    }

    @Override
    public boolean isFull() {
        if (uris.size() >= maxCount) {
            AppUtils.showThrottledToast(context, getMaxReachedMessage(), Toast.LENGTH_LONG);
            Analytics.trackEventWithLabel(context, "max_image_stickers_reached", Integer.toString(maxCount));
            return true;
        } else {
            return false;
        }
    }
}
