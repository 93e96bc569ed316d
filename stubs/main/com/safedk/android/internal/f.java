// Stand-in for SafeDK's followed input stream f: a response stream tied to its connection until a()
// lets it go. This stand-in's CreativeInfoManager hands back streams as they are, so none is made.
package com.safedk.android.internal;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class f extends FilterInputStream {
    private HttpURLConnection connection;

    public f(InputStream in) {
        super(in);
    }

    public void a(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void a() {
        connection = null;
    }
}
