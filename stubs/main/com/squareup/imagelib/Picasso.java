// Stand-in for the image loader Picasso (repackaged as com.squareup.imagelib): a Builder that builds one
// instance for a context, with logging on or off. It loads no images.
package com.squareup.imagelib;

import android.content.Context;

public class Picasso {
    private final Context context;
    private final boolean loggingEnabled;

    Picasso(Context context, boolean loggingEnabled) {
        this.context = context;
        this.loggingEnabled = loggingEnabled;
    }

    public static class Builder {
        private final Context context;
        private boolean loggingEnabled;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder loggingEnabled(boolean enabled) {
            loggingEnabled = enabled;
            return this;
        }

        public Picasso build() {
            return new Picasso(context, loggingEnabled);
        }
    }
}
