package com.torbedor.iReader.cache.base;

/**
 * Timeout and retries of a request: each retry multiplies the timeout by (1 + backoff).
 */
public class RetryPolicy {
    private int timeoutMs;
    private int retryCount;
    private final int maxRetries;
    private final float backoffMultiplier;

    public RetryPolicy() {
        this(2500, 1, 1.0F);
    }

    public RetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Takes one retry; false when none is left. */
    public boolean retry() {
        if (retryCount >= maxRetries) {
            return false;
        }
        retryCount++;
        timeoutMs += (int) (timeoutMs * backoffMultiplier);
        return true;
    }
}
