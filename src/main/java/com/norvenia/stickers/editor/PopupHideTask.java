package com.norvenia.stickers.editor;

import android.app.Activity;

import com.norvenia.stickers.utils.AppUtils;

/**
 * Skips work when the activity has died during the delay; any error while opening the menu is logged
 * instead of crashing.
 */
class PopupHideTask implements Runnable{
    final PlusMenuController menu;
    final Activity activity;

    PopupHideTask(PlusMenuController menu, Activity activity) {
        this.menu = menu;
        this.activity = activity;
    }

    public void run(){
        if (!AppUtils.isActivityDead(activity)){
            try {
                menu.expandMenu();
            } catch (Throwable th){
                th.printStackTrace();
            }
        }
    }
}
