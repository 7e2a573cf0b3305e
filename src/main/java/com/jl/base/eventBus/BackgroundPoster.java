/*
 * Delivers events one at a time on a single executor task. enqueue adds to a queue and starts the
 * task only if none is running, and run drains the queue until it stays empty, then clears the
 * running flag.
 */
package com.jl.base.eventBus;

import android.util.Log;

final class BackgroundPoster implements Runnable {

    private final PendingPostQueue queue;
    private final EventBus eventBus;

    private volatile boolean executorRunning;

    BackgroundPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            // executorRunning is read and set under the same lock that run takes before stopping,
            // so two tasks never drain the queue at once.
            if (!executorRunning) {
                executorRunning = true;
                eventBus.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        boolean stopped = false;
        try {
            try {
                while (true) {
                    PendingPost pendingPost = queue.poll(1000);
                    if (pendingPost == null) {
                        // Rechecks under the lock. An enqueue that arrived after the timed poll is
                        // either found here or sees executorRunning false and starts a new task,
                        // so no event is left waiting.
                        synchronized (this) {
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                executorRunning = false;
                                stopped = true;
                                return;
                            }
                        }
                    }
                    eventBus.invokeSubscriber(pendingPost);

                }
            } catch (InterruptedException e) {
                Log.w("Event", Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            // After an interruption the flag is still cleared, so the next enqueue starts a fresh
            // task.
            if (!stopped) {
                executorRunning = false;
            }
        }
    }

}
