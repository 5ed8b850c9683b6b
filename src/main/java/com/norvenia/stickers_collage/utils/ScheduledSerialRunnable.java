/*
 * The wrapper SerialExecutor uses for deferred tasks. It runs the task, and its finally block asks
 * the executor to start the next one, so a task that throws does not stall the queue.
 */
package com.norvenia.stickers_collage.utils;

class ScheduledSerialRunnable implements Runnable {
    final SerialExecutor executor;
    final Runnable runnable;

    ScheduledSerialRunnable(SerialExecutor executor, Runnable runnable) {
        this.executor = executor;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            executor.scheduleNext();
        }
    }
}
