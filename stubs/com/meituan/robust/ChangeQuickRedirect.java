// Replacement for the Robust hot-fix hook: a redirect that an installed patch sets on a class's
// static changeQuickRedirect field; it says which method ids it takes and runs them instead.
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(String methodId, Object[] args);

    Object accessDispatch(String methodId, Object[] args);
}
