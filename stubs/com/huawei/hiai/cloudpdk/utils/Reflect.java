// Stand-in for the cloud PDK's reflection helper: plain java.lang.reflect.
package com.huawei.hiai.cloudpdk.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class Reflect {
    private final Class<?> mClass;
    private Object mObject;
    private Method mMethod;

    private Reflect(Class<?> cls) {
        this.mClass = cls;
    }

    /** Makes an instance with the no-argument constructor; a class with only static members needs none. */
    public Reflect create() throws ReflectiveOperationException {
        if (mObject == null) {
            Constructor<?> constructor = mClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            mObject = constructor.newInstance();
        }
        return this;
    }

    public Reflect call(String name, Class<?>... parameterTypes) throws ReflectiveOperationException {
        mMethod = mClass.getDeclaredMethod(name, parameterTypes);
        mMethod.setAccessible(true);
        return this;
    }

    public Object invoke(Object... args) throws ReflectiveOperationException {
        if (mMethod == null) {
            throw new NoSuchMethodException("call() first");
        }
        return mMethod.invoke(Modifier.isStatic(mMethod.getModifiers()) ? null : mObject, args);
    }

    public static class Builder {
        public static Reflect on(String className) throws ReflectiveOperationException {
            return new Reflect(Class.forName(className));
        }
    }
}
