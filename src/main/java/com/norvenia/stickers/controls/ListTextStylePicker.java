/*
 * Horizontal list of the preset text styles that opens scrolled to the given style and reports
 * picks through TextStyleSelectListener. It reuses the font picker layout, and each
 * TextStyleViewHolder takes its click handler from the shared clickListener.
 */
package com.norvenia.stickers.controls;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.norvenia.stickers.Layouts;
import com.norvenia.stickers.models.TextStyle;

public class ListTextStylePicker extends FrameLayout {
    public static final String TAG = ListTextStylePicker.class.getName();

    private final TextStyle[] styles = TextStyle.PRESETS;
    TextStyleAdapter adapter;
    TextStyleSelectListener styleListener;

    /**
     * Linear search by equals; an unknown or null style falls back to the first preset, index 0.
     */
    private int indexOfStyle(TextStyle style) {
        for (int i = 0; i < styles.length; i++) {
            if (styles[i].equals(style)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * A widget that lets user select from a list of text style choices
     *
     * @param selected starting value
     */
    public ListTextStylePicker(Context context, TextStyle selected) {
        super(context);
        inflate(getContext(), Layouts.stckr_font_picker, this);
        LinearLayoutManager manager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView list = (RecyclerView) findViewById(android.R.id.list);
        list.setLayoutManager(manager);
        list.setItemAnimator(new DefaultItemAnimator());

        // The same position marks the adapter's selection and sets the first scroll.
        int position = indexOfStyle(selected);
        this.adapter = new TextStyleAdapter(this, getContext(), this.styles, position);
        list.setAdapter(adapter);
        list.scrollToPosition(position);
    }

    /**
     * One listener shared by every row, created before the constructor body runs, so it is set
     * before the adapter exists.
     */
    View.OnClickListener clickListener = new TextStyleClickListener(this);

    public void setOnStyleChangedListener(TextStyleSelectListener listener) {
        styleListener = listener;
    }
}
