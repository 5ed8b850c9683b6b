/*
 * Supplies PageIndicator's dot count and receives its index-change notifications.
 */
package com.elrilio.spl.widget;

public interface PageIndicatorDataSource
{
    int getCount();
    
    void onChanged();
}
