/*
 * Builds its layout in code and follows ZeusManager's update-state LiveData. Each state goes
 * through show, which either finishes, updates the progress bar, or swaps the bar for a single
 * action button through showAction. The observer is attached in onCreate and removed in onDestroy.
 * ZeusManager.isUpdateDialogShowing is true exactly between those two calls.
 */
package com.bytedance.ttgame.tob.common.host.main.plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils
import jaldalix.android.arch.lifecycle.Observer
import jaldalix.common.host.ZeusManager
import jaldalix.common.host.ZeusPluginConfig
import jaldalix.common.host.ZeusUpdateState

/**
 * Shows the plugin update that holds the game back: progress while updating, then restart (an
 * update needs a new process) or close (the update failed). Finishes once plugins are ready.
 */
class PluginUpdateStateActivity : Activity() {
    private lateinit var message: TextView
    private lateinit var progress: ProgressBar
    private lateinit var button: Button
    /**
     * Null states are skipped, leaving the screen as it was. The observer is kept in a field so
     * onDestroy removes this same instance.
     */
    private val observer = Observer<ZeusUpdateState> { state -> state?.let { show(it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A touch outside the window does not close the screen.
        setFinishOnTouchOutside(false)
        ZeusManager.isUpdateDialogShowing = true
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(TextView(this).apply { text = ZeusPluginConfig.getInstance().dialogTitle })
        message = TextView(this).also { root.addView(it) }
        progress = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).also { root.addView(it) }
        button = Button(this).also { root.addView(it) }
        setContentView(root)
        // Registered without a lifecycle owner, so the removeObserver in onDestroy is the only
        // thing that detaches it.
        ZeusManager.getUpdateStateLiveData().observeForever(observer)
    }

    private fun show(state: ZeusUpdateState) {
        val config = ZeusPluginConfig.getInstance()
        when (state.state) {
            // SUCCESS only finishes; onDestroy then clears the showing flag and the observer.
            ZeusUpdateState.SUCCESS -> finish()
            // state.message is preferred, and the configured text is only the fallback; the same
            // holds for FAIL.
            ZeusUpdateState.NEED_RESTART -> showAction(state.message ?: config.needRestartContent, "重新启动") {
                ZeusManager.reportWithCommonInfo(ZeusManager.PREPARE_ZEUS_CLICK_RESTART)
                // NEW_TASK with CLEAR_TASK relaunches in a fresh task. With no launch intent
                // nothing starts, but the process is still killed.
                packageManager.getLaunchIntentForPackage(packageName)?.let {
                    startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                }
                // Runs after startActivity, so the relaunch request has been sent before the
                // process ends.
                ProcessUtils.killCurrentProcess()
            }
            ZeusUpdateState.FAIL -> showAction(state.message ?: config.failedContent, "关闭") {
                ZeusManager.reportWithCommonInfo(ZeusManager.PREPARE_ZEUS_UPDATE_DIALOG_CLOSE)
                finish()
            }
            else -> {
                // Any state other than SUCCESS, NEED_RESTART or FAIL is treated as in progress.
                // state.progress goes into the bar as is, against the bar's default maximum of
                // 100.
                message.text = config.updatingContent
                progress.progress = state.progress
                progress.visibility = View.VISIBLE
                button.visibility = View.GONE
            }
        }
    }

    private fun showAction(text: String, action: String, onClick: () -> Unit) {
        message.text = text
        progress.visibility = View.GONE
        button.visibility = View.VISIBLE
        button.text = action
        // Each call replaces the previous listener, so a click runs only the latest state's
        // action.
        button.setOnClickListener { onClick() }
    }

    override fun onDestroy() {
        // Detached first, so no later state change reaches this destroyed activity's views.
        ZeusManager.getUpdateStateLiveData().removeObserver(observer)
        ZeusManager.isUpdateDialogShowing = false
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // NEW_TASK lets callers pass a non-activity context, such as the application.
            context.startActivity(Intent(context, PluginUpdateStateActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
