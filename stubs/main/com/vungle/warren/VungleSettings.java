// Stand-in for the Vungle SDK's VungleSettings and its Builder: init settings (the Android id opt-out).
package com.vungle.warren;

public final class VungleSettings {
    final boolean androidIdOptOut;

    private VungleSettings(boolean androidIdOptOut) {
        this.androidIdOptOut = androidIdOptOut;
    }

    public static class Builder {
        private boolean androidIdOptOut;

        public Builder setAndroidIdOptOut(boolean optOut) {
            androidIdOptOut = optOut;
            return this;
        }

        public VungleSettings build() {
            return new VungleSettings(androidIdOptOut);
        }
    }
}
