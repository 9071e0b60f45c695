package cynelia.com.occasio.api;

import java.util.UUID;

/**
 * Values the API calls send. Every key getter gives a fresh Idempotency-Key: the server treats
 * two requests with one key as one, and a retried Call repeats its own key.
 */
public final class ApiConfig {
    private ApiConfig() {}

    public static String getIdempotencyKey() {
        return UUID.randomUUID().toString();
    }

    /**
     * The delay in milliseconds that a Retry-After header asks for (whole seconds), or
     * defaultSeconds when the header is absent or not a number of seconds.
     */
    public static long parseRetryAfter(String retryAfter, long defaultSeconds) {
        long seconds = defaultSeconds;
        if (retryAfter != null) {
            try {
                seconds = Long.parseLong(retryAfter.trim());
            } catch (NumberFormatException e) {
                seconds = defaultSeconds;
            }
        }
        return seconds * 1000L;
    }
}
