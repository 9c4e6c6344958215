// Stand-in for the SDK's vendored HTTP/DB/image framework entry point: app context, debug switch,
// and the HTTP, image and database managers of this replacement.
package com.zalneria.android.framework;

import android.app.Application;

public final class QS {
    private static Application app;
    private static boolean debug;
    private static final HttpManager HTTP = new HttpManager();
    private static final ImageManager IMAGE = new ImageManager();

    public static Application app() {
        return app;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ImageManager image() {
        return IMAGE;
    }

    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        return DbManager.open(app, daoConfig);
    }

    public static final class Ext {
        public static void init(Application application) {
            app = application;
        }

        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }
    }
}
