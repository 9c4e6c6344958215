// Replacement for the Robust hot-fix hook: with no redirect installed, or one that does not take
// the method, proxy returns null and the method runs its own body.
package com.meituan.robust;

public class PatchProxy {
    /**
     * This stub ignores receiver and isStatic and hands args to the redirect unchanged, whereas
     * Robust's own proxy adds the receiver to the arguments it passes to the redirect.
     */
    public static PatchProxyResult proxy(Object[] args, Object receiver, ChangeQuickRedirect redirect,
                                         boolean isStatic, String methodId) {
        if (redirect == null || !redirect.isSupport(methodId, args)) {
            return null;
        }
        PatchProxyResult result = new PatchProxyResult();
        result.result = redirect.accessDispatch(methodId, args);
        return result;
    }
}
