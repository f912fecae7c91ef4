package com.huawei.hitouch.hitouchcommon.common.util;

import com.huawei.base.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflection helpers that log and return null or -1 instead of throwing checked exceptions.
 */
public class ReflectionUtil {
    private static final String NO_EXT_API_EXCEPTION = "com.huawei.android.util.NoExtAPIException";
    private static final String TAG = "ReflectionUtil";
    private static final int HALF_INTEGER = 2;

    private ReflectionUtil() {
    }

    /**
     * Uses the public no-argument constructor. Any listed failure, including static initializer
     * errors (a LinkageError), is logged and gives null.
     */
    public static Object getInstance(String className) {
        try {
            return Class.forName(className).getConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "Occur an ClassNotFoundException when construct");
        } catch (LinkageError e) {
            Logger.error(TAG, "LinkageError");
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "NoSuchMethodException ");
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "IllegalAccessException ");
        } catch (InstantiationException e) {
            Logger.error(TAG, "InstantiationException ");
        } catch (InvocationTargetException e) {
            Logger.error(TAG, "InvocationTargetException ");
        }
        return null;
    }

    /**
     * This is a shallow wrapper of <code>Class.forName()</code>,
     * it only catches <code>ClassNotFoundException</code> and <code>LinkageError</code>.
     *
     * @param className The name of the desired class.
     * @return The <code>Class</code> object for the class with the specified name.
     */
    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is logged only at debug level.
            Logger.debug(TAG, "className not found:" + className);
        } catch (LinkageError e) {
            Logger.error(TAG, "LinkageError");
        }
        return null;
    }

    /**
     * An empty name is not filtered here; it reaches getMethod and ends as NoSuchMethodException,
     * giving null.
     */
    public static Method getMethod(Class<?> cls, String methodName, Class<?>... paramTypes) {
        if ((cls == null) || (methodName == null)) {
            return null;
        }
        try {
            return cls.getMethod(methodName, paramTypes);
        } catch (SecurityException e) {
            // Logs the cause, which may be null.
            Logger.logThrowable(TAG, e.getCause());
        } catch (NoSuchMethodException e) {
            Logger.debug(TAG, methodName + ", not such method.");
        }
        return null;
    }

    /**
     * This is a shallow wrapper of <code>Method.invoke()</code>,
     * returns the result of dispatching the method represented by this Method
     * object on objectReceiver with the parameters specified by args: if the
     * underlying methods throws an exception, the exception is printed to the
     * log and -1 is returned.
     */
    public static Object invoke(Object objectReceiver, Method method, Object... args) {
        // A null method gives -1 rather than null.
        if (Logger.isNull(TAG, method)) {
            return -1;
        }
        try {
            // Checked first so that an instance method with no receiver returns null instead of
            // throwing from Method.invoke.
            if ((objectReceiver == null) && !Modifier.isStatic(method.getModifiers())) {
                Logger.error(TAG, "receiver is null and the method is an instance method.");
                return null;
            }
            return method.invoke(objectReceiver, args);
        } catch (InvocationTargetException | IllegalArgumentException | IllegalAccessException e) {
            Logger.logException(TAG, e, e.getMessage());
        } catch (RuntimeException e) {
            Logger.error(TAG, "Exception in invoke: " + e.getClass().getSimpleName());
            if (NO_EXT_API_EXCEPTION.equals(e.getClass().getName())) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Invokes a static method by reflection and returns its result.
     * The first half of methodPara holds the parameter types, the second half the arguments.
     *
     * @param className   The name of the desired class.
     * @param methodName  The name of the method.
     * @param methodPara  A array contains the method parameter types and parameters
     * @return The object represents the result.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object... methodPara) {
        try {
            // Integer division by 2 floors an odd length, so the last element is then ignored. For
            // example, (String.class, int.class, "a", 5) gives types [String, int] and arguments
            // ["a", 5].
            Class[] methodParaType = new Class[methodPara.length / HALF_INTEGER];
            for (int i = 0; i < methodPara.length / HALF_INTEGER; i++) {
                // A non-Class element here throws ClassCastException, which is not caught. A null
                // methodPara throws NullPointerException.
                methodParaType[i] = (Class) methodPara[i];
            }
            Object[] methodParaObject = new Object[methodPara.length / HALF_INTEGER];
            System.arraycopy(methodPara, methodPara.length / HALF_INTEGER, methodParaObject, 0,
                    methodPara.length / HALF_INTEGER);

            Class cls = Class.forName(className);
            Method method = cls.getMethod(methodName, methodParaType);

            // The receiver is ignored for static methods. IllegalArgumentException from mismatched
            // arguments is not caught.
            return method.invoke(cls, methodParaObject);
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException
                | NoSuchMethodException e) {
            Logger.error(TAG, "Exception in invokeStaticMethod: " + e.getMessage());
        }
        return null;
    }
}
