/*
 * Extends IOException, so code that handles network I/O errors catches it as well, while callers
 * can still test for this type.
 */
package jaldalix.common.host;

import java.io.IOException;

/**
 * A response whose verify id differs from the one the request carried: the content came from a
 * stale or foreign cache.
 */
public class CdnVerifyException extends IOException {
    public CdnVerifyException(String message) {
        super(message);
    }
}
