/*
 * Sends IEvent objects through the repository, in-flight holder, server and network state that its
 * setters supply.
 */
package com.dc.admonitor.sdk.api;

public interface IEventSender {
    void send(IEvent event);

    void setRepository(IEventRepository repository);

    void setSendingHolder(IEventSendingHolder holder);

    void setServer(IEventServer server);

    void setNetworkStatus(boolean connected);
}
