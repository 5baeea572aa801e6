// Stand-in for the Qiyu customer-service SDK: how a handler lets an event go on or stops it.
package com.qiyukf.unicorn.api.event;

public interface EventCallback<T> {
    void onProcessEventSuccess(T eventEntry);

    void onInterceptEvent();
}
