// Stand-in for Crashlytics' HttpMethod: the HTTP methods a request can use, by name.
package com.google.firebase.crashlytics.internal.network;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
