/*
 * A Runnable whose only action is calling runDeferredUpdate on the given SplitPaneLayout.
 */
package com.elrilio.spl.widget;

class SplitPaneRunnable implements Runnable
{
    final SplitPaneLayout layout;
    
    SplitPaneRunnable(final SplitPaneLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void run() {
        this.layout.runDeferredUpdate();
    }
}
