/*
 * Runs start intents one at a time on a private HandlerThread, the way IntentService does, but
 * lets a caller cancel the work. A start intent carrying the INTERRUPT extra drops the queued
 * work, interrupts the worker thread and replaces it with a fresh thread and handler, so later
 * intents run on the new worker. Subclasses implement onHandleIntent and call checkInterrupted at
 * points where they can stop early. interrupt2 sends the cancel intent from any Context.
 */
package com.norvenia.stickers.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.norvenia.stickers.utils.AppUtils;

public abstract class InterruptibleIntentService extends Service {

    private volatile Looper looper;
    private volatile ServiceHandler handler;
    private String workerName;
    private boolean sticky;

    public InterruptibleIntentService(String workerName) {
        super();
        this.workerName = workerName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("IntentService[" + workerName + "]");
        thread.start();
        looper = thread.getLooper();
        handler = new ServiceHandler(this, looper);
    }

    @Override
    public void onDestroy() {
        looper.quit();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if(intent != null && intent.hasExtra("INTERRUPT")) {
            restartLooper();
            // stopSelf with this id stops the service only if no later start has arrived, since it
            // must match the newest start id.
            stopSelf(startId);
        }
        else {
            Message msg = handler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent;
            handler.sendMessage(msg);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // sticky is private and never assigned in this class, so this returns START_NOT_STICKY and
        // an intent lost when the process dies is not redelivered.
        return sticky ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    private void restartLooper() {
        // Order matters: dropping pending messages first means the old looper runs nothing more.
        // The running job is then interrupted, and the looper quits once that job returns.
        handler.removeCallbacksAndMessages(null);
        looper.getThread().interrupt();
        looper.quit();

        HandlerThread thread = new HandlerThread("IntentService[" + workerName + "]");
        thread.start();
        looper = thread.getLooper();
        handler = new ServiceHandler(this, looper);
    }

    protected abstract void onHandleIntent(Intent intent);

    public static void interrupt2(Context context, Class<? extends InterruptibleIntentService> clazz) {
        if(context != null && clazz != null) {
            Intent intent = new Intent(context, clazz);
            intent.putExtra("INTERRUPT", true);
            AppUtils.startServiceSafely(context, intent);
        }
    }

    public static void checkInterrupted() throws InterruptedException {
        Thread thread = Thread.currentThread();
        // isInterrupted leaves the flag set, so every later check on the same thread also throws.
        if(thread != null && thread.isInterrupted()) {
            throw new InterruptedException();
        }
    }

}
