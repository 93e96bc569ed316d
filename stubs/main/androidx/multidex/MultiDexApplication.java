// Stand-in for androidx.multidex's MultiDexApplication: an Application (the JVM needs no multidex).
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
