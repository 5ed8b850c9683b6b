/*
 * Runs start intents one at a time on a single background HandlerThread made in onCreate: onStart
 * wraps each intent and its startId in a Message for a ServiceHandler bound to that thread's
 * looper. A start intent carrying the "INTERRUPT" extra instead drops every queued message,
 * interrupts the worker thread and stops the service. Long work in a subclass's onHandleIntent
 * should call checkInterrupted so the interrupt can end it early.
 */
package com.norvenia.stickers_collage.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * This class is interruptible version of {@link android.app.IntentService}
 */
public abstract class InterruptibleIntentService extends Service {
    private volatile Looper looper;
    private volatile ServiceHandler handler;
    private String threadName;
    private boolean redeliver;

    public static void interruptService(Context ctx, Class<? extends InterruptibleIntentService> cls) {
        Intent i = new Intent(ctx, cls);
        // onStart checks only that this extra is present, so its boolean value does not matter.
        i.putExtra("INTERRUPT", true);
        ctx.startService(i);
    }

    /**
     * Throws {@link java.lang.InterruptedException} if thread was interrupted
     *
     * @throws InterruptedException
     */
    public static void checkInterrupted() throws InterruptedException {
        // isInterrupted leaves the flag set, so every later check on the same thread throws as
        // well.
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
    }

    public InterruptibleIntentService(String name) {
        super();
        threadName = name;
    }

    protected abstract void onHandleIntent(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("IntentService[" + threadName + "]");
        // The thread must be started first, because HandlerThread.getLooper waits for a started
        // thread to prepare its looper.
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
        if (intent != null && intent.hasExtra("INTERRUPT")) {
            // Clearing the queue first discards intents that were waiting; the one already running
            // sees only the interrupt flag.
            handler.removeCallbacksAndMessages(null);
            looper.getThread().interrupt();
            stopSelf();
            return;
        }

        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return redeliver ? Service.START_REDELIVER_INTENT
                : Service.START_NOT_STICKY;
    }
}
