package com.dc.admonitor.sdk.api;

public interface IEventServer {
    /**
     * Completes asynchronously: completion is called once, later, on another thread.
     */
    void sendToServer(IEvent event, int count, Completion completion);

    void cancel();

    interface Completion {
        void complete(IEvent event, boolean success);
    }
}
