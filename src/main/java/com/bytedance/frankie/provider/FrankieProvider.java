package com.bytedance.frankie.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.frankie.Frankie;

import com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils;
import jaldalix.common.host.PatchManager;

/** Frankie provider with IPC */
public class FrankieProvider extends ContentProvider {

  /** IPC related constants */
  private static final String KEY_PATCH_SDK = "patch_sdk_key";

  /**
   * Bundle key under which querySoPatchInfo returns the native library patch info string.
   */
  private static final String KEY_PATCH_SO = "sp_hotfix_so";

  /** operation supported to IPC */
  private static final String OP_QUERY_PATCH_INFO = "query";

  private static final String OP_NOTIFY_SUBP = "notify";

  private static final String OP_CLEAR_SP = "clear";

  /**
   * For this operation the call's arg carries the library name; the other operations ignore arg.
   */
  private static final String OP_QUERY_SO_INFO = "query_so_patch_info";

  /**
   * Unknown method names, notify and clear all return null, so a caller cannot tell from the
   * result whether an operation ran.
   */
  @Override
  public Bundle call(String method, String arg, Bundle extras) {
    Log.d("Frankie", "FrankieProvider call:" + method + ", processName:" + ProcessUtils.getCurProcessName(getContext()));

    if (OP_QUERY_PATCH_INFO.equals(method)) {
      return queryPatchInfo();
    } else if (OP_NOTIFY_SUBP.equals(method)) {
      notifySubProcess();
    } else if (OP_CLEAR_SP.equals(method)) {
      clearSpForCrash();
    } else if (OP_QUERY_SO_INFO.equals(method)) {
      return querySoPatchInfo(arg);
    }
    return null;
  }

  /**
   * Returns null, not an empty Bundle, while Frankie has no config; otherwise the Bundle holds
   * PatchManager's info for the name passed as the call's arg.
   */
  private Bundle querySoPatchInfo(String soName) {
    if (Frankie.getInstance().getFrankieConfig() == null) {
      Log.e("Frankie", "querySoPatchInfo, main process not ready");
      return null;
    }

    String info = PatchManager.getInstance().getSoPatchInfo(soName);
    Bundle bundle = new Bundle();
    bundle.putString(KEY_PATCH_SO, info);
    return bundle;
  }

  private Bundle queryPatchInfo() {
    if (Frankie.getInstance().getFrankieConfig() == null) {
      Log.e("Frankie", "main process not ready, please wait main process notify!");
      return null;
    }

    // Every process must use this same file name to share one store, and the name comes from the
    // config, which is why the null check above has to run first.
    final String patchSdkDirName = Frankie.getInstance().getFrankieConfig().getPatchDirName();
    final SharedPreferences sp =
        getContext().getSharedPreferences(patchSdkDirName, Context.MODE_PRIVATE);
    String patchInfo = sp.getString(KEY_PATCH_SDK, "");
    Bundle bundle = new Bundle();
    bundle.putString(KEY_PATCH_SDK, patchInfo);
    return bundle;
  }

  /*
   * notify subprocesses that the patch info has changed.
   * */
  private void notifySubProcess() {
    try {
      // The authority is the package name plus ".frankie", and observers must register on exactly
      // this URI to be told; any exception is logged and swallowed, so call() still returns
      // normally.
      Uri notifyUri = Uri.parse("content://" + getContext().getPackageName() + ".frankie");
      getContext().getContentResolver().notifyChange(notifyUri, null);
    } catch (Exception e) {
      Log.e("Frankie", "notifySubProcess failed! " + Log.getStackTraceString(e));
    }
  }

  /* clear the patch info stored in sharedPreferences */
  private void clearSpForCrash() {
    // Writes "" instead of removing the key, so a later queryPatchInfo returns the same "" as for
    // a fresh install. Like the queries, does nothing while the main process is not ready.
    if (Frankie.getInstance().getFrankieConfig() == null) {
      return;
    }
    final String patchSdkDirName = Frankie.getInstance().getFrankieConfig().getPatchDirName();
    final SharedPreferences sp =
        getContext().getSharedPreferences(patchSdkDirName, Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = sp.edit();
    editor.putString(KEY_PATCH_SDK, "");
    // commit() writes synchronously, so the cleared value is stored before call() returns to the
    // calling process.
    editor.commit();
  }

  @Override
  public void attachInfo(Context context, ProviderInfo info) {
    super.attachInfo(context, info);
  }

  @Override
  public boolean onCreate() {
    // No setup happens here; call() reads everything it needs from Frankie and the context on each
    // request.
    return false;
  }

  /**
   * Row access is unsupported: query, insert and getType return null, and update and delete report
   * zero rows.
   */
  @Override
  public Cursor query(
      Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }
}
