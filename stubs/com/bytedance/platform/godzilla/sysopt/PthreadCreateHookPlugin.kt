// Stand-in for the stability framework's thread stack-size hook (no native hook here).
package com.bytedance.platform.godzilla.sysopt

import com.bytedance.platform.godzilla.plugin.BasePlugin

class PthreadCreateHookPlugin(val threadStackSize: Int) : BasePlugin()
