package com.jalveren.proxy.invoke;

import java.lang.reflect.Modifier;

/**
 * 反射创建实例
 */
public class Invoker {

    /**
     * Returns a new instance of a concrete class. An interface or abstract class has no instance,
     * so null is returned and only its static fields can be read.
     */
    public Object getInstance(Class<?> clazz) {
        if (clazz == null || clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
            return null;
        }
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
