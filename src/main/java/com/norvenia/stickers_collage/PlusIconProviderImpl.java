/*
 * Chooses the plus control's icon: the done icon while a non-collage edit panel is open, otherwise
 * the add icon.
 */
package com.norvenia.stickers_collage;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.editor.IconResProvider;

class PlusIconProviderImpl implements IconResProvider {

    final SimpleEditorFragment host;

    PlusIconProviderImpl(SimpleEditorFragment host) {
        this.host = host;
    }

    @Override
    public int getIconRes() {
        return host.isSimplePanelShown() ? R.drawable.stckr_ic_done : R.drawable.stckr_ic_add_rotate;
    }

}
