/*
 * Shows presets in a two-column RecyclerView grid backed by a PresetsAdapter, keeping the intent's
 * EXTRA_COLLAGE bundle in collageExtras. The presets array is left null in onCreate.
 */
package com.norvenia.stickers_collage;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.activity.BaseActivity;
import com.norvenia.stickers_collage.model.Preset;

public class PresetsActivity extends BaseActivity {

    Bundle collageExtras;
    private RecyclerView recyclerView;
    private PresetsAdapter adapter;

    Preset[] presets;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.presets_screen);

        // This is null when the intent has no EXTRA_COLLAGE extra.
        collageExtras = getIntent().getBundleExtra("EXTRA_COLLAGE");

        presets = null;
        // The activity is passed as both constructor arguments.
        adapter = new PresetsAdapter(this, this);
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }
}
