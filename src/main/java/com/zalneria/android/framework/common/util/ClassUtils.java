/*
 * Reflection helpers that turn class names held as strings into type checks, new objects or method
 * calls at run time. checkClass tests a named class against a base type, createInstance calls its
 * no-argument constructor, getInstance calls its static getInstance() method, and invoke calls a
 * named one-Map-argument method on an existing object. All except createInstance log failures and
 * return false or null instead of throwing.
 */
package com.zalneria.android.framework.common.util;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class ClassUtils {

    /**
     * True when the named class is baseClazz itself or a subclass or implementer of it; an unknown
     * name gives false.
     */
    public static boolean checkClass(String className, Class baseClazz) {
        try {
            Class clazz = Class.forName(className);
            return baseClazz.isAssignableFrom(clazz);
        } catch (ClassNotFoundException e) {
            LogUtils.w(className + " ClassNotFoundException, Failed to checkClass, ignored");
            LogUtils.d(Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Returns null for a null or empty name, but wraps a missing class, an inaccessible
     * constructor or a class that can't be instantiated in a RuntimeException. The cast to T is
     * unchecked, so a wrong type shows up as a ClassCastException at the caller.
     */
    public static <T> T createInstance(String className) {
        LogUtils.d("createInstance start: " + className);
        if (TextUtils.isEmpty(className)) {
            LogUtils.w(className + " className is empty, failed");
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            return (T) clazz.newInstance();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Expects a public static no-argument getInstance() on the named class; invoke ignores its
     * receiver for a static method, so passing clazz works. baseClazz only fixes T and appears in
     * the log, and the result is not checked against it; any failure returns null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getInstance(String className, Class<T> baseClazz) {
        LogUtils.d("getInstance start: " + className + ", " + baseClazz);
        if (TextUtils.isEmpty(className)) {
            LogUtils.w(className + " className is empty, failed");
            return null;
        }
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtils.w(className + " ClassNotFoundException, failed");
            LogUtils.d(Log.getStackTraceString(e));
            return null;
        }

        Method method;
        try {
            method = clazz.getMethod("getInstance");
        } catch (NoSuchMethodException e) {
            LogUtils.w(className + " getInstance NoSuchMethodException, failed");
            LogUtils.d(Log.getStackTraceString(e));
            return null;
        }

        Object object = null;
        try {
            object = method.invoke(clazz);
            LogUtils.d("getInstance success");
        } catch (IllegalAccessException e) {
            LogUtils.w(className + " getInstance IllegalAccessException, failed");
            LogUtils.d(Log.getStackTraceString(e));
        } catch (IllegalArgumentException e) {
            LogUtils.w(className + " getInstance IllegalArgumentException, failed");
            LogUtils.d(Log.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            LogUtils.w(className + " getInstance InvocationTargetException, failed");
            LogUtils.d(Log.getStackTraceString(e));
        }
        return (T) object;
    }

    /**
     * Looks up a public method named methodName taking exactly one Map on the object's runtime
     * class and passes params through. Returns that method's own result, null for a void method,
     * or null on any reflection failure; exceptions thrown inside the method arrive as
     * InvocationTargetException and are logged, not rethrown.
     */
    public static Object invoke(Object clz, String methodName, Map<String, Object> params) {
        LogUtils.d("invoke: " + methodName);
        if (clz == null) {
            LogUtils.w("clz is null, failed");
            return null;
        }
        try {
            Method method = clz.getClass().getMethod(methodName, Map.class);
            if (method != null) {
                LogUtils.d("invoke success");
                return method.invoke(clz, params);
            }
        } catch (NoSuchMethodException e) {
            LogUtils.w(methodName + " NoSuchMethodException, Failed to invoke, ignored");
            LogUtils.d(Log.getStackTraceString(e));
        } catch (IllegalAccessException e) {
            LogUtils.w(methodName + " IllegalAccessException, Failed to invoke, ignored");
            LogUtils.d(Log.getStackTraceString(e));
        } catch (IllegalArgumentException e) {
            LogUtils.w(methodName + " IllegalArgumentException, Failed to invoke, ignored");
            LogUtils.d(Log.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            LogUtils.w(methodName + " InvocationTargetException, Failed to invoke, ignored");
            LogUtils.d(Log.getStackTraceString(e));
        }
        return null;
    }
}
