/*
 * Delivers each queued start intent to the service on the worker thread, then releases its start
 * id, so the service stops after handling its newest intent.
 */
package com.norvenia.stickers.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends Handler {

    final InterruptibleIntentService service;

    public ServiceHandler(InterruptibleIntentService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        service.onHandleIntent((Intent)msg.obj);
        service.stopSelf(msg.arg1);
    }
}
