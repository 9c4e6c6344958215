// Stand-in for the log-file SDK's logger.
package com.ralnevan.insight.log;

public interface ILog {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
