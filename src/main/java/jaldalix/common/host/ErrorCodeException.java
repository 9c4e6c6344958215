/*
 * Checked exception that carries a numeric error code beside its message.
 */
package jaldalix.common.host;

public class ErrorCodeException extends Exception {
    public int code;

    public ErrorCodeException(int code, String message) {
        super(message);
        this.code = code;
    }
}
