package com.jl.base.eventBus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Event bus that finds subscriber methods by name: public one-argument methods onEvent (posting
 * thread), onEventMainThread, onEventBackgroundThread and onEventAsync. An event reaches the
 * subscribers of its class, its superclasses and its interfaces.
 */
public class EventBus {
    private static final String TAG = "Event";
    private static final String ON_EVENT_METHOD_NAME = "onEvent";
    private static final int MODIFIERS_IGNORE = Modifier.ABSTRACT | Modifier.STATIC | 0x40 | 0x1000; // BRIDGE, SYNTHETIC

    private static volatile EventBus defaultInstance;

    private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByEventType = new HashMap<>();
    private final Map<Object, List<Class<?>>> typesBySubscriber = new HashMap<>();
    private final Map<Class<?>, List<Class<?>>> eventTypesCache = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BackgroundPoster backgroundPoster = new BackgroundPoster(this);
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Per thread: events posted while that thread is already delivering are queued and delivered
     * after the current one, in order.
     */
    private final ThreadLocal<PostingThreadState> currentPostingThreadState = new ThreadLocal<PostingThreadState>() {
        @Override
        protected PostingThreadState initialValue() {
            return new PostingThreadState();
        }
    };

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Throws when the subscriber is already registered or has no onEvent method.
     */
    public synchronized void register(Object subscriber) {
        if (typesBySubscriber.containsKey(subscriber)) {
            throw new RuntimeException("Subscriber " + subscriber.getClass() + " already registered to event bus");
        }
        List<Subscription> found = findSubscriptions(subscriber);
        if (found.isEmpty()) {
            throw new RuntimeException("Subscriber " + subscriber.getClass() + " has no public methods called " + ON_EVENT_METHOD_NAME);
        }
        List<Class<?>> subscribedTypes = new ArrayList<>();
        for (Subscription subscription : found) {
            CopyOnWriteArrayList<Subscription> subscriptions = subscriptionsByEventType.get(subscription.eventType);
            if (subscriptions == null) {
                subscriptions = new CopyOnWriteArrayList<>();
                subscriptionsByEventType.put(subscription.eventType, subscriptions);
            }
            subscriptions.add(subscription);
            if (!subscribedTypes.contains(subscription.eventType)) {
                subscribedTypes.add(subscription.eventType);
            }
        }
        typesBySubscriber.put(subscriber, subscribedTypes);
    }

    /**
     * An unknown subscriber is only logged.
     */
    public synchronized void unregister(Object subscriber) {
        List<Class<?>> subscribedTypes = typesBySubscriber.remove(subscriber);
        if (subscribedTypes == null) {
            Log.w(TAG, "Subscriber to unregister was not registered before: " + subscriber.getClass());
            return;
        }
        for (Class<?> eventType : subscribedTypes) {
            List<Subscription> subscriptions = subscriptionsByEventType.get(eventType);
            if (subscriptions == null) {
                continue;
            }
            for (Subscription subscription : subscriptions) {
                if (subscription.subscriber == subscriber) {
                    subscription.active = false;
                    subscriptions.remove(subscription);
                }
            }
        }
    }

    public void post(Object event) {
        PostingThreadState postingState = currentPostingThreadState.get();
        postingState.eventQueue.add(event);
        if (postingState.isPosting) {
            return;
        }
        postingState.isMainThread = Looper.getMainLooper() == Looper.myLooper();
        postingState.isPosting = true;
        try {
            while (!postingState.eventQueue.isEmpty()) {
                postSingleEvent(postingState.eventQueue.remove(0), postingState.isMainThread);
            }
        } finally {
            postingState.isPosting = false;
            postingState.isMainThread = false;
        }
    }

    private void postSingleEvent(Object event, boolean isMainThread) {
        boolean found = false;
        for (Class<?> eventType : lookupAllEventTypes(event.getClass())) {
            CopyOnWriteArrayList<Subscription> subscriptions;
            synchronized (this) {
                subscriptions = subscriptionsByEventType.get(eventType);
            }
            if (subscriptions == null) {
                continue;
            }
            for (Subscription subscription : subscriptions) {
                postToSubscription(subscription, event, isMainThread);
                found = true;
            }
        }
        if (!found) {
            Log.d(TAG, "No subscribers registered for event " + event.getClass());
        }
    }

    private void postToSubscription(final Subscription subscription, final Object event, boolean isMainThread) {
        switch (subscription.threadMode) {
            case PostThread:
                invokeSubscriber(subscription, event);
                break;
            case MainThread:
                if (isMainThread) {
                    invokeSubscriber(subscription, event);
                } else {
                    final PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            invokeSubscriber(pendingPost);
                        }
                    });
                }
                break;
            case BackgroundThread:
                if (isMainThread) {
                    backgroundPoster.enqueue(subscription, event);
                } else {
                    invokeSubscriber(subscription, event);
                }
                break;
            case Async:
                final PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        invokeSubscriber(pendingPost);
                    }
                });
                break;
            default:
                throw new IllegalStateException("Unknown thread mode: " + subscription.threadMode);
        }
    }

    ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * Delivers a queued post unless its subscriber has been unregistered since.
     */
    void invokeSubscriber(PendingPost pendingPost) {
        Object event = pendingPost.event;
        Subscription subscription = pendingPost.subscription;
        PendingPost.releasePendingPost(pendingPost);
        if (subscription.active) {
            invokeSubscriber(subscription, event);
        }
    }

    /**
     * An exception thrown by the subscriber is logged, not passed to the poster.
     */
    void invokeSubscriber(Subscription subscription, Object event) {
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscribing class "
                    + subscription.subscriber.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    /**
     * Walks the class and its superclasses up to the framework classes.
     */
    private List<Subscription> findSubscriptions(Object subscriber) {
        List<Subscription> subscriptions = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        Class<?> clazz = subscriber.getClass();
        while (clazz != null) {
            String name = clazz.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                    || name.startsWith("androidx.")) {
                break;
            }
            for (Method method : clazz.getDeclaredMethods()) {
                String methodName = method.getName();
                if (!methodName.startsWith(ON_EVENT_METHOD_NAME)) {
                    continue;
                }
                int modifiers = method.getModifiers();
                if ((modifiers & Modifier.PUBLIC) == 0 || (modifiers & MODIFIERS_IGNORE) != 0) {
                    continue;
                }
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length != 1) {
                    continue;
                }
                ThreadMode threadMode = threadModeOf(methodName.substring(ON_EVENT_METHOD_NAME.length()));
                if (threadMode == null) {
                    continue;
                }
                // A method overridden in a subclass is taken once, from the subclass.
                String key = methodName + ">" + parameterTypes[0].getName();
                if (seen.contains(key)) {
                    continue;
                }
                seen.add(key);
                method.setAccessible(true);
                subscriptions.add(new Subscription(subscriber, method, threadMode, parameterTypes[0]));
            }
            clazz = clazz.getSuperclass();
        }
        return subscriptions;
    }

    private static ThreadMode threadModeOf(String suffix) {
        switch (suffix) {
            case "":
                return ThreadMode.PostThread;
            case "MainThread":
                return ThreadMode.MainThread;
            case "BackgroundThread":
                return ThreadMode.BackgroundThread;
            case "Async":
                return ThreadMode.Async;
            default:
                return null;
        }
    }

    /**
     * The class, its superclasses and all their interfaces.
     */
    private List<Class<?>> lookupAllEventTypes(Class<?> eventClass) {
        synchronized (eventTypesCache) {
            List<Class<?>> eventTypes = eventTypesCache.get(eventClass);
            if (eventTypes == null) {
                eventTypes = new ArrayList<>();
                Class<?> clazz = eventClass;
                while (clazz != null) {
                    eventTypes.add(clazz);
                    addInterfaces(eventTypes, clazz.getInterfaces());
                    clazz = clazz.getSuperclass();
                }
                eventTypesCache.put(eventClass, eventTypes);
            }
            return eventTypes;
        }
    }

    private static void addInterfaces(List<Class<?>> eventTypes, Class<?>[] interfaces) {
        for (Class<?> interfaceClass : interfaces) {
            if (!eventTypes.contains(interfaceClass)) {
                eventTypes.add(interfaceClass);
                addInterfaces(eventTypes, interfaceClass.getInterfaces());
            }
        }
    }

    private static final class PostingThreadState {
        final List<Object> eventQueue = new ArrayList<>();
        boolean isPosting;
        boolean isMainThread;
    }
}
