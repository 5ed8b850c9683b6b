/*
 * Horizontal list of colors whose pick is reported through ColorSelectListener. The starting color
 * is made opaque for the list, while its alpha bits are kept in rgbMask and applied again whenever
 * a pick is reported.
 */
package com.norvenia.stickers.controls;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.norvenia.stickers.Layouts;

public class ListColorPicker extends FrameLayout {
    public static final String TAG = ListColorPicker.class.getName();

    RecyclerView list;
    private int rgbMask;
    private int color;
    private ColorSelectListener colorListener;

    /**
     * Shows available color choices
     *
     * @param color starting color
     */
    public ListColorPicker(Context context, int color) {
        super(context);
        // The mask keeps every RGB bit plus the alpha of the starting color: 0x80FF0000 gives
        // 0x80FFFFFF.
        rgbMask = 0xffffff | color;
        setColor(0xff000000 | color);
        inflate(getContext(), Layouts.stckr_color_picker, this);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        ColorAdapter adapter = new ColorAdapter(this, getContext(), this.color);

        this.list = (RecyclerView) findViewById(android.R.id.list);
        this.list.setLayoutManager(manager);
        this.list.setItemAnimator(new DefaultItemAnimator());
        this.list.setAdapter(adapter);
        this.list.scrollToPosition(adapter.getSelectedIndex());
    }

    private int pickedColor() {
        // Applies the starting alpha again: a stored 0xFF00FF00 with the mask 0x80FFFFFF is
        // reported as 0x8000FF00.
        return color & rgbMask;
    }

    /**
     * Field initializers run right after super() and before the constructor body, so this listener
     * already exists when the adapter is built.
     */
    View.OnClickListener clickListener = new ColorClickListener(this);

    public void setOnColorChangeListener(ColorSelectListener listener) {
        colorListener = listener;
    }

    final void notifyColorChanged() {
        if (colorListener != null) {
            colorListener.onColorSelected(pickedColor());
        }
    }

    final void setColor(int color) {
        this.color = color;
    }
}
