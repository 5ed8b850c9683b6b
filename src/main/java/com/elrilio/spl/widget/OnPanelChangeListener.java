/*
 * Callback that receives an IntFilter whenever a panel changes.
 */
package com.elrilio.spl.widget;

import com.norvenia.stickers.utils.IntFilter;

public interface OnPanelChangeListener
{
    void onPanelChanged(final IntFilter filter);
}
