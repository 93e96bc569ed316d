// Stand-in for Crashlytics' HttpResponse: the status code, body text and headers of an okhttp response.
package com.google.firebase.crashlytics.internal.network;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpResponse {
    private final int code;
    private final String body;
    private final Headers headers;

    HttpResponse(int code, String body, Headers headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }

    /** Reads the whole body (closing the response) and keeps code, body text and headers. */
    static HttpResponse create(Response response) throws IOException {
        try (ResponseBody responseBody = response.body()) {
            String body = responseBody == null ? null : responseBody.string();
            return new HttpResponse(response.code(), body, response.headers());
        }
    }

    public int code() {
        return code;
    }

    public String body() {
        return body;
    }

    public String header(String name) {
        return headers.get(name);
    }
}
