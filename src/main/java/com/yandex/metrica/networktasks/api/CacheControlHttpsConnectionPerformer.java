/*
 * Runs one request through the HttpTransport, passing the client's old ETag and the given socket
 * factory, then tells the client the outcome: onResponse for status 200, onNotModified for 304,
 * onError otherwise.
 */
package com.yandex.metrica.networktasks.api;

import com.yandex.metrica.network.Response;

import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import transport.HttpTransport;

public class CacheControlHttpsConnectionPerformer {
    public final HttpTransport transport = new HttpTransport();
    public final SSLSocketFactory sslSocketFactory;

    public CacheControlHttpsConnectionPerformer(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public void request(String url, Client client) {
        int responseCode;
        // Set only after a success callback returns; if onResponse or onNotModified throws, the
        // catch leaves it false and onError is also called.
        boolean complete = false;
        try {
            Response response = transport.execute(client.getOldETag(), url, sslSocketFactory);
            responseCode = response.code;
            if (responseCode != 200) {
                if (responseCode == 304) {
                    client.onNotModified();
                    complete = true;
                }
            } else {
                // Stays empty when the ETag header is absent, has no values or its first value is
                // null; only the first value is used.
                String eTag = "";
                List<String> header = response.headers.get("ETag");
                if (!(header == null || header.size() <= 0 || header.get(0) == null)) {
                    eTag = header.get(0);
                }
                client.onResponse(eTag, response.body);
                complete = true;
            }
        } catch (Throwable ignored) {
        }
        // Any other status or a failure is reported as an error
        if (!complete) {
            client.onError();
        }
    }

}
