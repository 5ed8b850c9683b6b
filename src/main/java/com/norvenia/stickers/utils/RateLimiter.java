/*
 * Decides whether a message may be shown now. A repeat is refused while still inside the interval
 * of the last accepted one. An accepted message records its time, id and text, and sets the next
 * interval.
 */
package com.norvenia.stickers.utils;

import android.widget.Toast;

public class RateLimiter {
    private long minIntervalNanos;
    private long lastShownNanos;
    private int lastId;
    private String lastMessage;

    // refuses only a repeat of the same message within the interval
    private boolean tryAcquire(int messageId, String message, int length){
        // Refused only when all hold: within the interval, the text matches or is null, and the id
        // matches or is -1.
        boolean result = !(System.nanoTime() - lastShownNanos <= minIntervalNanos &&
                (message == null || message.equals(lastMessage)) &&
                (messageId == -1 || messageId == lastId));
        if(result){
            lastShownNanos = System.nanoTime();
            // Toast.LENGTH_LONG sets a 1 s interval; any other length sets 2 s.
            int duration = length == Toast.LENGTH_LONG? 1 : 2;
            // At most 2 × 10^9 ns, which still fits in an int before widening.
            minIntervalNanos = duration * 1000 * 1000000;
            lastId = messageId;
            lastMessage = message;
        }
        return result;
    }

    public boolean tryAcquire(int messageId, int length){
        // Passes a null text, so only the id and the elapsed time matter.
        return tryAcquire(messageId, null, length);
    }
}
