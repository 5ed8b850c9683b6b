/*
 * Handles messages whose obj is an AsyncTaskResult, on the thread of the looper this Handler is
 * bound to. A message with what 1 passes the first data item to task.finish, and what 2 passes the
 * whole data array to onProgressUpdate. Other codes are ignored.
 */
package com.norvenia.stickers_collage.utils;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        AsyncTaskResult result = (AsyncTaskResult) msg.obj;
        switch (msg.what) {
            case 1:
                // There is only one result
                result.task.finish(result.data[0]);
                break;
            case 2:
                result.task.onProgressUpdate(result.data);
                break;
        }
    }
}
