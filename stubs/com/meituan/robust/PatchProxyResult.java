// Replacement for the Robust hot-fix hook: the value a patched method returns instead of its body.
package com.meituan.robust;

public class PatchProxyResult {
    public Object result;
}
