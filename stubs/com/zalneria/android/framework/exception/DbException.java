// Stand-in for the framework's database exception.
package com.zalneria.android.framework.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
