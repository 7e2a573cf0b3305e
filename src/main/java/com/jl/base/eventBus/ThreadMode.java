/*
 * Four delivery thread choices a subscriber can name for events.
 */
package com.jl.base.eventBus;

public enum ThreadMode {
    
    PostThread,

    MainThread,

    BackgroundThread,

    Async
}
