// Stand-in for the Vungle SDK's AdConfig: play options, which the stand-in's blank ads (no back button) do not use.
package com.vungle.warren;

public class AdConfig {
    public void setBackButtonImmediatelyEnabled(boolean enabled) {
    }
}
