/*
 * The wrapper SerialExecutor uses for normal tasks. It runs the task, and its finally block asks
 * the executor to start the next one even if the task throws.
 */
package com.norvenia.stickers_collage.utils;

class SerialRunnable implements Runnable {
    final SerialExecutor executor;
    final Runnable runnable;

    SerialRunnable(SerialExecutor executor, Runnable runnable) {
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
