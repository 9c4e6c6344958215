/*
 * Thread factory methods whose bodies a Robust patch can replace. Each method first hands its
 * arguments, a fixed key string and the shared changeQuickRedirect to PatchProxy.proxy, and
 * returns the proxied result when that is non-null; otherwise it builds the thread normally. The
 * tagged variants run the name through buildThreadName, so the thread name carries the tag as a
 * prefix. No method here starts a thread; callers must call start themselves.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ThreadCreator {
    /**
     * Read on every call by every method, and assigned from outside this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Thread newNamedThread(String name, String tag) {
        // Arguments go in parameter order, and the null receiver with true matches a static
        // method.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name, tag}, null, changeQuickRedirect, true,
                "9a73930195ef1654d0bbeb12b97beaf3");
        if (result != null) {
            return (Thread) result.result;
        }
        return new Thread(buildThreadName(name, tag));
    }

    public static Thread newThread(ThreadGroup group, Runnable target, String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{group, target, name}, null, changeQuickRedirect, true,
                "8cb339f6093cffa476df7624955e35d4");
        if (result != null) {
            return (Thread) result.result;
        }
        return new Thread(group, target, name);
    }

    public static Thread newThread(Runnable target, String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{target, name}, null, changeQuickRedirect, true,
                "b24588209d1ac907ba6ef8f24e5a69e6");
        if (result != null) {
            return (Thread) result.result;
        }
        return new Thread(target, name);
    }

    public static Thread newThread(String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, null, changeQuickRedirect, true,
                "097952f58b92f29837e162e67b91ff6f");
        if (result != null) {
            return (Thread) result.result;
        }
        return new Thread(name);
    }

    /**
     * For example, ("worker","io") gives "io#worker", ("io-pool","io") stays "io-pool" because it
     * already starts with the tag, and (null,"io") gives "io". A non-null name with a null tag
     * throws NullPointerException from startsWith.
     */
    public static String buildThreadName(String name, String tag) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{name, tag}, null, changeQuickRedirect, true,
                "0e3d926bd5056e0d3d20b95a698d2eb7");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        String result;
        if (name == null) {
            result = tag;
        } else {
            if (!name.startsWith(tag)) {
                result = tag + "#" + name;
            } else {
                result = name;
            }
        }

        return result;
    }

    public static Thread newThread(ThreadGroup group, String name, String tag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{group, name, tag}, null, changeQuickRedirect, true,
                "d808a7e9d0ffeb682c267de5152a4ead");
        if (result != null) {
            return (Thread) result.result;
        }
        return new Thread(group, buildThreadName(name, tag));
    }

    public static Thread newThread(Runnable target, String name, String tag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{target, name, tag}, null, changeQuickRedirect, true,
                "3e8149d4d2f334756be77e78d71a8d10");
        if (result != null) {
            return (Thread) result.result;
        }
        return new Thread(target, buildThreadName(name, tag));
    }

    public static Thread newThread(ThreadGroup group, Runnable target, String name, String tag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{group, target, name, tag}, null, changeQuickRedirect,
                true, "f3aee7acb4d3891456cf96fa673dba64");
        if (result != null) {
            return (Thread) result.result;
        }
        return new Thread(group, target, buildThreadName(name, tag));
    }

    public static Thread newThread(ThreadGroup group, Runnable target, String name, long stacksize, String tag) {
        // stacksize is boxed because the argument array holds only objects.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{group, target, name, new Long(stacksize), tag}, null,
                changeQuickRedirect, true, "765f9e23988c544bf095471ab403c8c2");
        if (result != null) {
            return (Thread) result.result;
        }
        // Per Thread's contract, the platform may ignore the requested stack size.
        return new Thread(group, target, buildThreadName(name, tag), stacksize);
    }
}
