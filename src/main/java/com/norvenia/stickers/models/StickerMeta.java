/*
 * Describes one sticker pack: its title, source Uri, image Uris, flags, and a JSON map of
 * localized titles. getTitle resolves that map for the device locale and caches the result.
 * isLocked combines the purchase flag with a stored preference.
 */
package com.norvenia.stickers.models;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenia.stickers.StringRes;
import com.norvenia.stickers.utils.ImageLoader;
import com.norvenia.stickers.utils.StickerPrefs;
import com.norvenia.stickers.utils.StickerUris;

import java.util.ArrayList;

import org.json.JSONObject;

public class StickerMeta {
    public final boolean pro;
    public final String title;
    public final Uri uri;
    public ArrayList<Uri> imageUris = new ArrayList<>();
    public final String titleJson;
    public final boolean needsPurchase;
    public final boolean flagged;
    private String cachedTitle;

    public StickerMeta(String title, Uri uri, String titleJson, boolean pro, boolean needsPurchase, boolean flagged) {
        this.title = title;
        this.uri = uri;
        this.pro = pro;
        this.needsPurchase = needsPurchase;
        this.flagged = flagged;
        this.titleJson = titleJson;
    }

    /**
     * Looks up the device language code as a key in the JSON object, using pt-rBR for Brazilian
     * Portuguese, and falls back to en. A null json gives null, and malformed JSON or a missing en
     * key is logged and also gives null.
     */
    public static String localize(Context context, String json) {
        if (json != null) {
            try {
                String language = context.getResources().getConfiguration().locale.getLanguage();
                if ("pt".equals(language) && "BR".equals(context.getResources().getConfiguration().locale.getCountry())) {
                    language = "pt-rBR";
                }
                JSONObject obj = new JSONObject(json);
                if (obj.has(language)) {
                    return obj.getString(language);
                } else return obj.getString("en");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    public void loadInto(Context context, ImageView imageView, boolean paidStatusDecided) {
        ImageLoader.load(context, StickerUris.getLocalUri(context, uri), imageView);
    }

    public void addImage(Uri uri) {
        imageUris.add(uri);
    }

    public void setProLabel(TextView label) {
        label.setText(StringRes.pro);
    }

    public boolean isPro() {
        return pro;
    }

    /**
     * The pack is locked only when a purchase is needed and StickerPrefs.isCompositePack returns
     * false.
     */
    public boolean isLocked(Context context) {
        return needsPurchase && !StickerPrefs.isCompositePack(context);
    }

    public String getTitle(Context context) {
        String ret;
        // A null title is not cached, so localize runs again on the next call. A non-null title is
        // kept even if the locale later changes.
        if (cachedTitle != null) {
            ret = cachedTitle;
        } else {
            ret = localize(context, titleJson);
            cachedTitle = ret;
        }
        return ret;
    }
}
