/*
 * Debug screen that shows the newest recorded crash stack and lets the user report it or copy it.
 * onCreate inflates the layout and finds views through DynamicR name lookups, sets this activity
 * as the listener for both buttons, then fills in the text. The report button reads the crash
 * records again from CrashDebugManager. The copy button takes whatever the text view shows, which
 * stays at its layout text when there are no records.
 */
package com.bytedance.ttgame.tob.common.host.main.debug

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR

import jaldalix.common.host.CrashDebugManager
import jaldalix.common.host.ReportUploader

import org.json.JSONObject

class DebugModeActivity : Activity(), View.OnClickListener  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DynamicR.getResId("jaldalix_debug_mode_crash_activity", "layout"))
        // The !! makes a missing view id throw as soon as the screen opens.
        findViewById<Button>(DynamicR.getResId("debug_mode_btn_report", "id"))!!.setOnClickListener(this)
        findViewById<Button>(DynamicR.getResId("debug_mode_btn_copy_error", "id"))!!.setOnClickListener(this)
        showCrashInfo()
    }

    private fun showCrashInfo() {
        // Only the first record, index 0, is shown, and it is also the one reported.
        val list = CrashDebugManager.getCrashRecords()
        if (list.isEmpty()) {
            return
        }
        // Left gravity suits a multi-line stack trace; with no records the view keeps its layout
        // gravity and text.
        findViewById<TextView>(DynamicR.getResId("no_record_hint", "id"))!!.gravity = Gravity.LEFT
        findViewById<TextView>(DynamicR.getResId("no_record_hint", "id"))!!.text = Log.getStackTraceString(list[0].throwable)
    }

    override fun onClick(v: View?) {
        // Ids come from DynamicR at runtime, so the branches are compared in order; a null view
        // gives a null id and matches no branch.
        when (v?.id) {
            DynamicR.getResId("debug_mode_btn_report", "id") -> {
                val list = CrashDebugManager.getCrashRecords()
                if (list.isEmpty()) {
                    Toast.makeText(this, "崩溃栈为空", Toast.LENGTH_SHORT).show()
                    return
                }
                val param = JSONObject()
                //参数
                param.put("sdk_version", CommonCoreData.getInstance().hostVersion.first)
                param.put("crash", Log.getStackTraceString(list[0].throwable))
                param.put("timestamp", list[0].time)
                param.put("pkg_name", packageName)
                val reporter = ReportUploader
                param.put("app_name", reporter.getAppName(this))
                param.put("app_id", CommonCoreData.getInstance().config.appId)
                // The JSON payload is sent as a string to the URL that reportUrl builds for
                // "reportCrash".
                reporter.postReport(reporter.reportUrl("reportCrash"), param.toString(), this)
            }
            DynamicR.getResId("debug_mode_btn_copy_error", "id") -> {
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // This copies the view's current text, so with no records it copies the
                // placeholder text.
                val mClipData = ClipData.newPlainText("crash_error", findViewById<TextView>(DynamicR.getResId("no_record_hint", "id"))!!.text)
                cm.setPrimaryClip(mClipData)
                Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
