// Stand-in for the stability framework's launch-crash fixes: each does its one clean-up.
package com.bytedance.platform.godzilla.launch.safe.impl

import android.content.Context
import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler
import java.io.File

class ClearAllDataHandler : CrashHandler("ClearAllDataHandler") {
    override fun at(appContext: Context?) {
        appContext?.filesDir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}

class DatabaseDeleteHandler(private val name: String?) : CrashHandler("DatabaseDeleteHandler") {
    override fun at(appContext: Context?) {
        if (name != null) appContext?.deleteDatabase(name)
    }
}

class FileDeleteHandler(private val path: String?) : CrashHandler("FileDeleteHandler") {
    override fun at(appContext: Context?) {
        if (path != null) File(path).delete()
    }
}

class FolderDeleteHandler(private val path: String?) : CrashHandler("FolderDeleteHandler") {
    override fun at(appContext: Context?) {
        if (path != null) File(path).deleteRecursively()
    }
}

class SettingClearHandler(private val clear: SettingClear) : CrashHandler("SettingClearHandler") {
    interface SettingClear {
        fun eS(): Boolean
    }

    override fun at(appContext: Context?) {
        clear.eS()
    }
}
