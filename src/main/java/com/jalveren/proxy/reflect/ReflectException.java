/*
 * Unchecked exception that carries a reflection failure as its cause.
 */
package com.jalveren.proxy.reflect;

/**
 * 反射异常，包装原始异常
 */
public class ReflectException extends RuntimeException {

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
