package com.norvenia.stickers.controls;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.norvenia.stickers.Layouts;

public class ListFontPicker extends FrameLayout {
    public static final String TAG = ListFontPicker.class.getName();

    FontAdapter adapter;
    FontSelectListener fontListener;

    /**
     * A widget that lets user select from a list of font choices
     *
     * @param initialSelection starting value
     */
    public ListFontPicker(Context context, int initialSelection) {
        super(context);
        // The inflated layout must contain a RecyclerView with id android.R.id.list.
        inflate(getContext(), Layouts.stckr_font_picker, this);
        LinearLayoutManager manager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView list = (RecyclerView) findViewById(android.R.id.list);
        list.setLayoutManager(manager);
        list.setItemAnimator(new DefaultItemAnimator());

        // initialSelection is a font id; the list scrolls to the position the adapter found for it.
        this.adapter = new FontAdapter(this, getContext(), initialSelection);
        list.setAdapter(adapter);
        list.scrollToPosition(adapter.selectedPosition);
    }

    public void setOnFontChangeListener(FontSelectListener listener) {
        fontListener = listener;
    }
}
