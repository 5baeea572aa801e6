/*
 * A one-argument callback; GoogleAdIDUtils uses it to hand back the advertising id.
 */
package com.dc.admonitor.sdk.utils;

public interface Action1<T> {
    void call(T t);
}
