/*
 * Opens SimpleEditorActivity when a preset item is clicked. The item's collage view state is saved
 * into a Bundle and passed under the EXTRA_COLLAGE extra.
 */
package com.norvenia.stickers_collage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class EditorLaunchListener implements View.OnClickListener {

    final PresetViewHolder holder;

    EditorLaunchListener(PresetViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(holder.context, SimpleEditorActivity.class);
        Bundle data = new Bundle();
        holder.collageView.saveState(data);
        intent.putExtra("EXTRA_COLLAGE", data);
        holder.context.startActivity(intent);
    }
}
