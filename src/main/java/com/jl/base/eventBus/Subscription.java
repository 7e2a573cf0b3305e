package com.jl.base.eventBus;

import java.lang.reflect.Method;

/**
 * One onEvent* method of one registered subscriber. active turns false on unregister, so queued
 * events are no longer delivered to it.
 */
final class Subscription {
    final Object subscriber;
    final Method method;
    final ThreadMode threadMode;
    final Class<?> eventType;
    volatile boolean active;

    Subscription(Object subscriber, Method method, ThreadMode threadMode, Class<?> eventType) {
        this.subscriber = subscriber;
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.active = true;
    }
}
