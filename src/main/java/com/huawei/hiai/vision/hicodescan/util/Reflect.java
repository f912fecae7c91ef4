/*
 * Wraps Java reflection in a fluent object holding a target class, a chosen constructor, a chosen
 * method and a receiver object. Builder.on creates one from a class name, a name and loader, or an
 * existing object. Call order matters: with() must select a constructor before create() is given
 * arguments, and call() must select a method before invoke(). getClassObject separately
 * instantiates a class through its public no-argument constructor, returning an empty Optional
 * when a reflective step fails.
 */
package com.huawei.hiai.vision.hicodescan.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

public class Reflect {
    private final static String TAG = "Reflect";

    private Class mClass;
    private Constructor mConstructor;
    private Method mMethod;

    private Object mObject;

    private Reflect(Object object) {
        mObject = object;
        mClass = object.getClass();
    }

    private Reflect(String name) throws ReflectiveOperationException {
        // Loads through the class loader of String, not the caller's; if that loader is null,
        // mClass stays null.
        ClassLoader classLoader = name.getClass().getClassLoader();
        if (classLoader != null) {
            mClass = classLoader.loadClass(name);
        }
    }

    private Reflect(String name, ClassLoader classLoader) throws ReflectiveOperationException {
        mClass = classLoader.loadClass(name);
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> getClassObject(String className) {
        try {
            // The cast to T is unchecked, so a type mismatch surfaces only where the caller uses
            // the value.
            return Optional.ofNullable((T) Class.forName(className).getConstructor().newInstance());
        } catch (ClassNotFoundException classNotFoundException) {
            HiAILog.e(TAG, "ClassNotFoundException class name is " + className);
        } catch (NoSuchMethodException e) {
            HiAILog.e(TAG, "NoSuchMethodException class name is " + className);
        } catch (IllegalAccessException e) {
            HiAILog.e(TAG, "IllegalAccessException newInstance");
        } catch (InstantiationException e) {
            HiAILog.e(TAG, "InstantiationException newInstance");
        } catch (InvocationTargetException e) {
            HiAILog.e(TAG, "InvocationTargetException newInstance");
        }

        return Optional.empty();
    }

    public Reflect call(String name, Class<?>... parameterTypes)
            throws ReflectiveOperationException {
        // getDeclaredMethod matches only methods declared on this class, not inherited ones;
        // setAccessible permits private methods.
        mMethod = mClass.getDeclaredMethod(name, parameterTypes);
        mMethod.setAccessible(true);
        return this;
    }

    public Reflect create(Object... parameterValues) throws ReflectiveOperationException {
        // Does nothing when a receiver already exists, for example one supplied through
        // on(Object).
        if (mObject == null) {
            if (parameterValues.length == 0) {
                mConstructor = mClass.getDeclaredConstructor();
                mConstructor.setAccessible(true);
                mObject = mConstructor.newInstance();
            } else {
                // Uses the constructor chosen by with(); with() must have been called first.
                mObject = mConstructor.newInstance(parameterValues);
            }
        }
        return this;
    }

    public Object get(String name) throws ReflectiveOperationException {
        // getField sees only public fields, including inherited ones; a null mObject reads a
        // static field.
        Field field = mClass.getField(name);
        field.setAccessible(true);
        return field.get(mObject);
    }

    public Field[] getAllFields() throws ReflectiveOperationException {
        return mClass.getDeclaredFields();
    }

    public Method[] getAllMethods() throws ReflectiveOperationException {
        return mClass.getDeclaredMethods();
    }

    public Object invoke(Object... parameterValues) throws ReflectiveOperationException {
        // A null mObject is accepted only for static methods.
        return mMethod.invoke(mObject, parameterValues);
    }

    public Reflect with(Class<?>... parameterTypes) throws ReflectiveOperationException {
        mConstructor = mClass.getDeclaredConstructor(parameterTypes);
        mConstructor.setAccessible(true);
        return this;
    }

    public static class Builder {
        public static Reflect on(String name) throws Exception {
            return new Reflect(name);
        }

        public static Reflect on(String name, ClassLoader classLoader) throws ReflectiveOperationException {
            return new Reflect(name, classLoader);
        }

        public static Reflect on(Object object) {
            return new Reflect(object);
        }
    }
}
