/*
 * Wraps a class or object so reflective calls can be chained. on(name) loads a class and wraps it
 * as both type and target, and call finds a method matching the argument types and invokes it on
 * the target. The result is wrapped again so calls can continue, and get returns the wrapped
 * value. A method that is not found makes call return null; other failures are rethrown as
 * ReflectException.
 */
package com.jalveren.proxy.reflect;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 加载反射包
 */

public class JalverenReflect {


    private Class<?> type;
    private Object object;


    public static JalverenReflect on(String name) {
        return onClass(forName(name));
    }

    private static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public static JalverenReflect onClass(Class<?> clazz) {
        return new JalverenReflect(clazz);
    }

    private JalverenReflect(Class<?> type) {
        this(type, type);
    }

    private JalverenReflect(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public JalverenReflect call(String name, Object... args) {
        try {
            Class<?>[] types = types(args);

            // A missing method gives null instead of a wrapper, while errors raised by invoke
            // still escape as ReflectException.
            return on(exactMethod(name, types), object, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return  null;
        }
    }


    private static JalverenReflect on(Method method, Object target, Object... args) {
        try {
            accessible(method);
            if (method.getReturnType() == void.class) {
                method.invoke(target, args);
                // A static call on a wrapped class keeps that class as the type.
                return target instanceof Class ? onClass((Class<?>) target) : on(target);
            } else {
                // A non-void result becomes the new wrapped object, so get() then returns the
                // method's return value. A null return wraps Object.class with a null object.
                return on(method.invoke(target, args));
            }
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    private static JalverenReflect on(Object object) {
        return new JalverenReflect(object == null ? Object.class : object.getClass(), object);
    }

    public static <T extends AccessibleObject> T accessible(T accessible) {
        if (accessible == null) {
            return null;
        }

        if (accessible instanceof Member) {
            Member member = (Member) accessible;

            // Public members of public classes are returned untouched. Anything else is made
            // accessible so that private or package methods found by exactMethod can be invoked.
            if (Modifier.isPublic(member.getModifiers()) && Modifier.isPublic(member.getDeclaringClass().getModifiers())) {

                return accessible;
            }
        }

        if (!accessible.isAccessible()) {
            accessible.setAccessible(true);
        }

        return accessible;
    }

    private static Class<?>[] types(Object... values) {
        if (values == null) {
            return new Class[0];
        }

        Class<?>[] result = new Class[values.length];

        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            // Argument types drive an exact lookup, so Activity and Context subclasses are widened
            // to those declared types: call("init", activity, "id") searches init(Activity,
            // String). A null argument maps to NULL, which matches no real parameter.
            if(value instanceof Activity){
                result[i] = Activity.class;
            }else if(value instanceof Context){
                result[i] = Context.class;
            }else{
                result[i] = value == null ? NULL.class : value.getClass();
            }
        }
        return result;
    }

    public Class<?> type() {
        return type;
    }
    private Method exactMethod(String name, Class<?>[] types) throws NoSuchMethodException {
        Class<?> t = type();

        try {
            // getMethod covers public methods, including inherited ones. The loop then tries the
            // declared methods of each superclass in turn and throws once the chain runs out past
            // Object.
            return t.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            // 公开方法找不到时，沿父类链查找声明的方法
            while (true) {
                try {
                    return t.getDeclaredMethod(name, types);
                } catch (NoSuchMethodException e1) {
                    t = t.getSuperclass();

                    if (t == null) {
                        throw new NoSuchMethodException();
                    }
                }
            }
        }
    }


    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    /**
     * 空反射类
     */
    private static class NULL {
        private NULL() {
        }
    }

}
