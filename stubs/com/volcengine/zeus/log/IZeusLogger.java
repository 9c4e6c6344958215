// Stand-in for the Zeus plugin framework's logger hook.
package com.volcengine.zeus.log;

public interface IZeusLogger {
    void e(String tag, String message, Throwable e);

    void i(String tag, String message);

    void v(String tag, String message);

    void w(String tag, String message);

    void w(String tag, String message, Throwable e);
}
