/*
 * Stand-in for the response type of the Yandex Metrica network library (not served by any
 * registry): the status code, the header fields and the body of one HTTP exchange.
 */
package com.yandex.metrica.network;

import java.util.List;
import java.util.Map;

public class Response {
    public final int code;
    public final Map<String, List<String>> headers;
    public final byte[] body;

    public Response(int code, Map<String, List<String>> headers, byte[] body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }
}
