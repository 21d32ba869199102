/*
 * Stand-in for the Yandex Metrica network-task client (not served by any registry): what
 * CacheControlHttpsConnectionPerformer reports a request's outcome to.
 */
package com.yandex.metrica.networktasks.api;

public interface Client {
    String getOldETag();

    void onNotModified();

    void onResponse(String eTag, byte[] body);

    void onError();
}
