/*
 * Supplies a RecyclerView with text style previews from a caller-supplied TextStyle array. Each
 * row shows "Abc" through a TextStylePreView and is tagged with its position for
 * TextStyleClickListener. A row is highlighted when its position equals the selected one.
 */
package com.norvenia.stickers.controls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvenia.stickers.DrawableRes;
import com.norvenia.stickers.Layouts;
import com.norvenia.stickers.models.TextStyle;
import com.norvenia.stickers.view.TextStylePreView;

class TextStyleAdapter extends RecyclerView.Adapter {
    public final String className = TextStyleAdapter.class.getName();
    final ListTextStylePicker picker;
    public final String sampleText = "Abc";
    protected final LayoutInflater inflater;

    private final TextStyle[] styles;
    private final Context context;
    private int selectedPosition;

    public TextStyleAdapter(ListTextStylePicker picker, Context context, TextStyle[] styles, int selected) {
        super();
        this.picker = picker;
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.styles = styles;
        // The value is not range-checked, and a value outside the array simply highlights no row.
        this.selectedPosition = selected;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public Object getItem(int i) {
        return styles[i];
    }

    @Override
    public int getItemCount() {
        return styles.length;
    }

    @Override
    public long getItemId(int position) {
        // Rows are identified by position alone.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TextStyleViewHolder styleVH = (TextStyleViewHolder)viewHolder;

        TextStyle style = (TextStyle) this.getItem(position);
        TextStylePreView preView = styleVH.preview;
        preView.setTextStyle(style);
        preView.setText(this.sampleText);
        styleVH.itemView.setTag(position);

        // The transparent case resets recycled rows that were highlighted before.
        preView.setBackgroundResource(position == selectedPosition ? DrawableRes.stckr_edit_panel_bg_grid_item_selected : android.R.color.transparent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(Layouts.stckr_popup_text_style_list_item, parent, false);
        return new TextStyleViewHolder(this, v);
    }
}
