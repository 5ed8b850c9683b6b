/*
 * Runs submitted tasks one at a time on AsyncTask.THREAD_POOL_EXECUTOR. Each task is wrapped so
 * that it calls scheduleNext when it ends, and a deferred task starts only when no normal task is
 * waiting.
 */
package com.norvenia.stickers_collage.utils;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

class SerialExecutor implements Executor {

    final ArrayDeque<Runnable> taskQueue = new ArrayDeque<Runnable>();
    final ArrayDeque<Runnable> deferredQueue = new ArrayDeque<Runnable>();
    /**
     * Null while idle; execute uses that to decide whether to start the next task itself.
     */
    Runnable mActive;

    protected synchronized void scheduleNext() {
        // Normal tasks come first. The deferred queue is polled only after the normal queue is
        // empty, and when both are empty mActive becomes null.
        if ((mActive = taskQueue.poll()) != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(mActive);
        } else if ((mActive = deferredQueue.poll()) != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(mActive);
        }
    }

    @Override
    public synchronized void execute(final Runnable r) {
        if (r instanceof DeferrableRunnable && ((DeferrableRunnable) r).deferred) {
            deferredQueue.offer(new ScheduledSerialRunnable(this, r));
        } else {
            taskQueue.offer(new SerialRunnable(this, r));
        }
        // When a task is already active, its wrapper's finally block picks up the new one, so only
        // an idle executor starts work here.
        if (mActive == null) {
            scheduleNext();
        }
    }
}
