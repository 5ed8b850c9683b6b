/*
 * Supplies a RecyclerView with font samples whose ids come from an ordered integer array resource.
 * Each row renders "Abc" in its font's typeface, fetched through FontCache, and stores its
 * position, not its id, as the view tag. FontClickListener maps that position back to a font id.
 * The selected position is a package field, so the click listener can read the old position before
 * it changes.
 */
package com.norvenia.stickers.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenia.stickers.ArrayIds;
import com.norvenia.stickers.DrawableRes;
import com.norvenia.stickers.Layouts;
import com.norvenia.stickers.utils.FontCache;

class FontAdapter extends RecyclerView.Adapter {
    public final String className = FontAdapter.class.getName();
    final ListFontPicker picker;
    public final String sampleText = "Abc";
    int selectedPosition;
    View.OnClickListener clickListener = new FontClickListener(this);
    protected final LayoutInflater inflater;

    private final int[] fontIds;
    private final Context context;

    public FontAdapter(ListFontPicker picker, Context context, int selectedFontId) {
        super();
        this.picker = picker;
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fontIds = context.getResources().getIntArray(ArrayIds.stckr_ordered_font_ids);

        selectFontId(selectedFontId);
    }

    /**
     * Scans the whole array, so when ids repeat the last match wins. An unknown id leaves
     * selectedPosition as it was, which is 0 for a new adapter.
     */
    public void selectFontId(int id) {
        for (int index = 0; index < fontIds.length; index++) {
            if (fontIds[index] == id) selectedPosition = index;
        }
    }

    /**
     * The typeface is looked up on every bind rather than held by the adapter.
     */
    public Object getItem(int i) {
        return FontCache.getTypeface(context, getFontId(i));
    }

    public int getFontId(int position) {
        return fontIds[position];
    }

    @Override
    public int getItemCount() {
        return fontIds.length;
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the font id itself, not the position.
        return getFontId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FontViewHolder fontVH = (FontViewHolder)viewHolder;

        int fontId = getFontId(position);
        Typeface tf = (Typeface) this.getItem(position);
        TextView view = fontVH.label;
        view.setTypeface(tf);
        // font id 36 gets a smaller text size
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontId == 36 ? 23 : 26);
        view.setText(this.sampleText);
        fontVH.itemView.setTag(position);

        // Only the selected row gets the highlight, and every other row is reset to transparent,
        // because rows are recycled.
        int background = (position != selectedPosition) ? android.R.color.transparent :
                DrawableRes.stckr_edit_panel_bg_grid_item_selected;
        view.setBackgroundResource(background);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(Layouts.stckr_popup_font_list_item, parent, false);
        return new FontViewHolder(this, v);
    }
}
