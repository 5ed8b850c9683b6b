/*
 * Immutable pair of a response code and a message, where only code 0 counts as success.
 */
package com.norvenia.stickers_collage.inapp.util;

/**
 * Outcome of a billing operation: the store's response code (0 = OK, 7 = item already owned,
 * -1005 = cancelled by the user) and a message.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        // True for every nonzero code, including item already owned and cancellation by the user.
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
