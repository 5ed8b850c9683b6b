/*
 * Checked exception that carries a BillingResult. Every constructor funnels into the
 * (BillingResult, Exception) one, which hands the result's message to Exception and keeps the
 * result for getResult.
 */
package com.norvenia.stickers_collage.inapp.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated BillingResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {

    BillingResult mResult;


    /**
     * Wraps a raw response code and message into a BillingResult.
     */
    public IabException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    /**
     * Create a new IabException from a given IAB result.
     *
     * @param r The IAB result (error) that this exception signals.
     */
    public IabException(BillingResult r) {
        // The cast picks the two-argument constructor with no cause.
        this(r, (Exception) null);
    }

    /**
     * Create a new IabException from a given IAB result, along with the underlying exception
     * that caused it.
     *
     * @param r     The IAB result (error) that this exception signals.
     * @param cause The exception that occurred that caused this exception to be thrown.
     */
    public IabException(BillingResult r, Exception cause) {
        // r must be non-null, since its message is read before it is stored.
        super(r.getMessage(), cause);
        mResult = r;
    }

    /**
     * Returns the IAB result (error) that this exception signals.
     *
     * @return The IAB result (error) that this exception signals.
     */
    public BillingResult getResult() {
        return mResult;
    }
}
