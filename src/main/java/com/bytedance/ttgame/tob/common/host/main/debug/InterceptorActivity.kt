/*
 * Debug screen for a failed API call, with the details passed in as Intent extras. showErrorInfo
 * writes the extras into labelled text views. The report button reads those views back, labels
 * included, and posts them with app and SDK data. The copy button joins the path, logid and
 * message lines into one clipboard entry.
 */
package com.bytedance.ttgame.tob.common.host.main.debug

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR

import jaldalix.common.host.ReportUploader

import org.json.JSONObject

class InterceptorActivity: Activity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DynamicR.getResId("jaldalix_debug_mode_activity_interceptor", "layout"))
        findViewById<Button>(DynamicR.getResId("debug_mode_btn_report_error", "id"))!!.setOnClickListener(this)
        findViewById<Button>(DynamicR.getResId("debug_mode_btn_copy_error", "id"))!!.setOnClickListener(this)
        showErrorInfo()
    }

    private fun showErrorInfo() {
        findViewById<TextView>(DynamicR.getResId("debug_mode_sdk_version", "id"))!!.text =
                "SDK版本：${CommonCoreData.getInstance().hostVersion.first}"
        findViewById<TextView>(DynamicR.getResId("debug_mode_status_code", "id"))!!.text =
                "状态码: ${intent.getIntExtra("status_code", -1)}"
        findViewById<TextView>(DynamicR.getResId("debug_mode_error_code", "id"))!!.text =
                "错误码: ${intent.getIntExtra("code", -1)}"
        findViewById<TextView>(DynamicR.getResId("debug_mode_error_path", "id"))!!.text =
                "接口名称: ${intent.getStringExtra("path")}"
        // The logid is shown raw, with no label; when it is absent the view keeps its layout text,
        // and report and copy then use that text.
        if (intent.hasExtra("logid")) {
            findViewById<TextView>(DynamicR.getResId("debug_mode_error_logid", "id"))!!.text =
                intent.getStringExtra("logid")
        }
        if (intent.hasExtra("msg")) {
            findViewById<TextView>(DynamicR.getResId("debug_mode_error_msg", "id"))!!.text =
                "报错信息: ${intent.getStringExtra("msg")}"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            DynamicR.getResId("debug_mode_btn_report_error", "id") -> {
                val param = JSONObject()
                // The values are read from the views, so they include the labels: status 500 is
                // sent as "状态码: 500", not as 500.
                param.put("status_code", findViewById<TextView>(DynamicR.getResId("debug_mode_status_code", "id"))!!.text)
                param.put("error_code", findViewById<TextView>(DynamicR.getResId("debug_mode_error_code", "id"))!!.text)
                param.put("error_path", findViewById<TextView>(DynamicR.getResId("debug_mode_error_path", "id"))!!.text)
                // The logid and msg fields hold the layout text when their extras were absent.
                param.put("error_logid", findViewById<TextView>(DynamicR.getResId("debug_mode_error_logid", "id"))!!.text)
                param.put("error_msg", findViewById<TextView>(DynamicR.getResId("debug_mode_error_msg", "id"))!!.text)
                param.put("pkg_name", packageName)
                val reporter = ReportUploader
                param.put("app_name", reporter.getAppName(this))
                param.put("sdk_version", CommonCoreData.getInstance().hostVersion.first)
                param.put("app_id", CommonCoreData.getInstance().getConfig().appId)
                // The payload goes as a JSON string to the URL that reportUrl builds for
                // "reportApiError".
                reporter.postReport(reporter.reportUrl("reportApiError"),
                    param.toString(), this)
            }
            DynamicR.getResId("debug_mode_btn_copy_error", "id") -> {
                // The lines go in the order path, logid, message, joined with newlines; status and
                // error codes are left out of the copy.
                val copyText: String = findViewById<TextView>(DynamicR.getResId("debug_mode_error_path", "id"))!!.text.toString() + "\n" +
                        findViewById<TextView>(DynamicR.getResId("debug_mode_error_logid", "id"))!!.text.toString() + "\n" +
                        findViewById<TextView>(DynamicR.getResId("debug_mode_error_msg", "id"))!!.text.toString()
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData = ClipData.newPlainText("interceptor_error", copyText)
                cm.setPrimaryClip(mClipData)
                Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
