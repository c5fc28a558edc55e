/*
 * Delivers one asynchronous result; ConfigManager calls it on the main thread.
 */
package com.privolor.keyboard.theme;

public interface ResultCallback<T> {
    void onResult(T result);
}
