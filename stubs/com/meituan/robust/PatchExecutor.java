// Replacement for the Robust hot-fix hook: the listener told whether a patch was applied.
package com.meituan.robust;

public class PatchExecutor {
    public interface PatchExecuteListener {
        void onPatchExecute(boolean isSuccess);
    }
}
