// Replacement for the Robust hot-fix library: one patch file on disk and what its check found.
package com.meituan.robust;

public class Patch {
    private final String name;
    private final String tempPath;
    private boolean onlySo;

    public Patch(String name, String tempPath) {
        this.name = name;
        this.tempPath = tempPath;
    }

    public String getName() {
        return name;
    }

    public String getTempPath() {
        return tempPath;
    }

    public boolean isOnlySo() {
        return onlySo;
    }

    public void setOnlySo(boolean onlySo) {
        this.onlySo = onlySo;
    }
}
