package com.jl.base.http;

/**
 * Creates models and presenters through their no-argument constructors; every call gives a new
 * instance.
 */
public class ObjectFactory {

    public static <T> T create(Class<T> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + clazz.getName(), e);
        }
    }
}
