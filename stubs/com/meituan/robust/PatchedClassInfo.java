// Replacement for the Robust hot-fix library: an app class and the patch class that redirects it.
package com.meituan.robust;

public class PatchedClassInfo {
    public String patchedClassName;
    public String patchClassName;

    public PatchedClassInfo(String patchedClassName, String patchClassName) {
        this.patchedClassName = patchedClassName;
        this.patchClassName = patchClassName;
    }
}
