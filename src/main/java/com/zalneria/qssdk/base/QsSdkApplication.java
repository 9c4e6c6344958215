/*
 * Forwards the four Application lifecycle events to the object returned by
 * QsSdkHandler.getInstance(), each only after the superclass call has run. The forwarding happens
 * only when the app declares this class, or a subclass, as its Application.
 */
package com.zalneria.qssdk.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zalneria.qssdk.openapi.QsSdkHandler;

/**
 * sdk Application基类，将Application生命周期转发给SDK
 */
public class QsSdkApplication extends Application {
  @Override protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    QsSdkHandler.getInstance().attachBaseContext(this);
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    QsSdkHandler.getInstance().appOnConfigurationChanged(newConfig);
  }

  @Override public void onCreate() {
    super.onCreate();
    QsSdkHandler.getInstance().appOnCreate(getApplicationContext());
  }

  @Override public void onTerminate() {
    super.onTerminate();
    QsSdkHandler.getInstance().onTerminate();
  }
}
