/*
 * Lets the Unity side call any public method of a registered service by class name, method name
 * and argument array, and forwards log events to GBCommonApi. callServiceMethod loads the class,
 * picks a method whose parameter types accept the runtime argument classes, fetches the service
 * instance from ServiceManager and invokes it reflectively. Failures surface as UnityCallException
 * with a numeric code per stage, and method arrays are cached per class in a shared concurrent
 * map. Each method first offers its arguments to PatchProxy and returns a redirect's result when
 * one is given.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.android.support.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GBUnityBridge {

    private static final String TAG = "GBUnityBridge";

    /**
     * Caches Class.getMethods() per class so repeated calls skip the reflection lookup; entries
     * are never removed.
     */
    private static final ConcurrentHashMap<Class<?>, Method[]> classMethodMap = new ConcurrentHashMap<>();

    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * 给 Unity 调用 Native 函数使用，该函数是一个通用方法，供 Unity 调用
     * @param className sdk中需要调用的类名，必须包括包名
     *
     *                  例子
     *                  for Module layer: com.bytedance.ttgame.tobcompliancemodule.ITobComplianceModule
     *                  for Framework layer: com.bytedance.ttgame.tob.module.login.api.GBLoginApi
     *
     * @param methodName className类中需要调用的方法名
     *
     *                  例子
     *                  for example: login or showNickName
     *
     * @param params className类中需要调用方法的参数
     *               例子
     *               for example: showNickName(String nickName) ，params is Object[]{ nickName }
     */
    public static Object callServiceMethod(String className, String methodName, Object[] params) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] { className, methodName, params }, null, changeQuickRedirect, true, "bd8f21499858617ef95f8d3309da7288");
        if(proxy != null){
            return proxy.result;
        }        try {
            // 1、get class
            Class clz;
            try {
                // className must be fully qualified, and the same Class object is later used as
                // the ServiceManager key.
                clz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                // Codes by stage: 991 class missing, 996 null params, 992 no matching method, 993
                // no service, 994 security error, 995 invocation failure, 990 anything else.
                throw new UnityCallException(991, "ClassNotFound, className: " + className + " message: " + e, e);
            }
            ALogger.d(TAG, "unityCall getClass success: " + clz.getName());

            // 2、get method
            if (params == null) {
                // An empty array is accepted and matches zero-argument methods; only null is
                // rejected.
                throw new UnityCallException(996,"Params can not be null");
            }
            Method method = findMethodWithAssignableParam(clz, methodName, params);
            if (method == null) {
                throw new UnityCallException(992, "MethodNotFound: className: " + className + " methodName: " + methodName);
            }
            ALogger.d(TAG, "unityCall getMethod success: " + method.getName());


            // 3、get service
            IService service = (IService) ServiceManager.getService(clz);
            // A method that was found is still unusable without a registered service instance,
            // which fails here with 993.
            if (service == null) {
                throw new UnityCallException(993, "ServiceNotFound: serviceName: " + className);
            }
            ALogger.d(TAG, "unityCall getService success: " + service);

            // 4、invoke
            try {
                // Exceptions thrown inside the service method arrive as InvocationTargetException
                // and become code 995, with the original kept as the cause.
                Object res = method.invoke(service, params);
                ALogger.d(TAG, "unityCall invoke success, result: " + res);
                return res;
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                throw new UnityCallException(995, e.getMessage(), e);
            }
        } catch (UnityCallException e) {
            // Coded exceptions from the steps above are logged and rethrown unchanged, so their
            // codes reach the caller.
            ALogger.e(TAG, "unity call Exception: ", e);
            throw e;
        } catch (Throwable e) {
            ALogger.e(TAG, "unity call Exception: ", e);
            // Any other Throwable, such as a ClassCastException when the service object is not an
            // IService, becomes code 990.
            throw new UnityCallException(990, e.getMessage(), e);
        }
    }

    /**
     * Matches by name and parameter count, then by position: a null argument fits any
     * non-primitive parameter, a non-null argument fits a parameter type it is assignable to, and
     * a primitive parameter also accepts exactly its own wrapper class. No widening is done, so an
     * Integer argument does not match a long parameter.
     */
    private static Method findMethodWithAssignableParam(Class<?> clz, String methodName, Object[] params) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] { clz, methodName, params }, null, changeQuickRedirect, true, "067c57a2017438d2d799d9b4d991b6f6");
        if(proxy != null){
            return (Method) proxy.result;
        }        Class[] paramsType = new Class[params.length];
        for (int i = 0; i < params.length; ++i) {
            // A null argument leaves a null type, which the matching loop treats as fitting any
            // reference parameter.
            paramsType[i] = params[i] != null ? params[i].getClass() : null;
            ALogger.d(TAG, "unity call getParam [" + i + "] param: " + params[i] + "paramsType: " + paramsType[i]);
        }

        // Two threads may both miss and both call getMethods; the later put just replaces the
        // entry with an array of the same methods.
        Method[] methods = classMethodMap.get(clz);
        if (methods == null) {
            try {
                methods = clz.getMethods();
                classMethodMap.put(clz, methods);
            } catch (SecurityException e) {
                ALogger.e(TAG, "unity call SecurityException", e);
                throw new UnityCallException(994, e.getMessage(), e);
            }
        }

        if (methods == null) {
            return null;
        }

        // The first fitting method in getMethods order is returned, and that order is not
        // specified, so overloads that both fit, e.g. f(Object) and f(String) with a String
        // argument, may resolve either way.
        for (Method method : methods) {
            if (!method.getName().equals(methodName)) {
                continue;
            }
            Class<?>[] methodParamsType = method.getParameterTypes();
            if (methodParamsType.length != paramsType.length) {
                continue;
            }
            boolean assignable = true;
            for (int i = 0; i < methodParamsType.length; i++) {
                if(paramsType[i] == null){
                    if(methodParamsType[i].isPrimitive()){
                        assignable = false;
                        break;
                    }
                }else if (!methodParamsType[i].isAssignableFrom(paramsType[i])) {
                    if(!methodParamsType[i].isPrimitive()){
                        assignable = false;
                        break;
                    }

                    // Example: an Integer argument for an int parameter fails isAssignableFrom but
                    // passes here, and Method.invoke then unboxes it.
                    if(methodParamsType[i] == int.class && paramsType[i] == Integer.class){
                        continue;
                    }

                    if(methodParamsType[i] == long.class && paramsType[i] == Long.class){
                        continue;
                    }

                    if(methodParamsType[i] == boolean.class && paramsType[i] == Boolean.class){
                        continue;
                    }

                    if(methodParamsType[i] == char.class && paramsType[i] == Character.class){
                        continue;
                    }
                    if(methodParamsType[i] == short.class && paramsType[i] == Short.class){
                        continue;
                    }
                    if(methodParamsType[i] == float.class && paramsType[i] == Float.class){
                        continue;
                    }
                    if(methodParamsType[i] == double.class && paramsType[i] == Double.class){
                        continue;
                    }
                    if(methodParamsType[i] == byte.class && paramsType[i] == Byte.class){
                        continue;
                    }
                    //this is primitive type of params
                    assignable = false;
                    // Reached when a primitive parameter gets a different wrapper, e.g. Integer
                    // for long, which rejects this method.
                    break;
                }
            }
            if (assignable) {
                return method;
            }
        }
        return null;
    }


  /** get ClipboardManager */
  @Nullable
  private static ClipboardManager getClipboardManager(Context context) {
    // Returns null for a null context. If getSystemService throws and the current thread has no
    // Looper, one is prepared for this thread and the lookup is retried once; if the thread
    // already had a Looper, null is returned.
    PatchProxyResult proxy = PatchProxy.proxy(new Object[] { context }, null, changeQuickRedirect, true, "967817399843a36a21f93c1cc0b18b73");
    if(proxy != null){
        return (ClipboardManager) proxy.result;
    }    ClipboardManager manager = null;
    if (context == null) {
      return manager;
    }
    try {
      manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    } catch (Throwable th) {
      ALogger.e("ClipboardUtils", "Can't create handler inside thread that has not called Looper.prepare() ", th);

      if (Looper.myLooper() == null) {
        // The prepared Looper stays bound to this thread, and Looper.prepare may run only once per
        // thread, which the myLooper check ensures.
        Looper.prepare();
        manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      }
    }
    return manager;
  }

    public static void sendLog(String event, JSONObject param) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] { event, param }, null, changeQuickRedirect, true, "7009e58b06305cafb5b2c11a81e860c6");
        if(proxy != null){
            return;
        }        try {
            // Any Throwable from the service lookup or from sendLog is logged and not rethrown, so
            // a logging failure does not reach the Unity caller.
            ServiceManager.getService(GBCommonApi.class).sendLog(event, param);
        } catch (Throwable e) {
            ALogger.e(TAG, "unity call sendLog Exception", e);
        }
    }

}
