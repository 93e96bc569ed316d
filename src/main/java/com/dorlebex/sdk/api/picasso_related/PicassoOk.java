/*
 * Lazily builds one shared Picasso instance with logging turned off and hands it out from a static
 * field. getPicasso chains three wrappers: it constructs the builder, then disables logging, then
 * builds. Each wrapper logs the call and returns null when the Picasso SDK is reported disabled.
 * Otherwise it times the underlying Picasso call with StartTimeStats. While the SDK is disabled
 * the chain yields null, so getPicasso returns null and tries again on its next call.
 */
package com.dorlebex.sdk.api.picasso_related;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;

public class PicassoOk {

	/**
	 * Shared by all callers. It stays null until a build succeeds, so a null result is never kept
	 * as final and the next call rebuilds.
	 */
	private static Picasso mPicassoInstance;

	public static Picasso getPicasso(Context context) {
		if (mPicassoInstance == null) {
			// The order is fixed: the builder must exist before logging can be set, and build
			// comes last. A null from an earlier wrapper reaches the next one only on the disabled
			// path, and there it is returned without being used.
			mPicassoInstance = safedk_Picasso$Builder_build_6b32b3edc7f76fae631ff488422e84bf(
					safedk_Picasso$Builder_loggingEnabled_0243a61c65aec7422c54ee77f8692fc2(
							safedk_Picasso$Builder_init_7d7930c8f0f0806d94fc51263d0ff11c(context), false));
		}

		return mPicassoInstance;
	}

	public static Picasso safedk_Picasso$Builder_build_6b32b3edc7f76fae631ff488422e84bf(Picasso.Builder builder) {
		Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso$Builder;->build()Lcom/squareup/picasso/Picasso;");
		if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
			return null;
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.squareup.picasso", "Lcom/squareup/picasso/Picasso$Builder;->build()Lcom/squareup/picasso/Picasso;");
		Picasso picasso = builder.build();
		startTimeStats.stopMeasure("Lcom/squareup/picasso/Picasso$Builder;->build()Lcom/squareup/picasso/Picasso;");
		return picasso;
	}

	public static Picasso.Builder safedk_Picasso$Builder_init_7d7930c8f0f0806d94fc51263d0ff11c(Context context) {
		Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso$Builder;-><init>(Landroid/content/Context;)V");
		if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
			return null;
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.squareup.picasso", "Lcom/squareup/picasso/Picasso$Builder;-><init>(Landroid/content/Context;)V");
		Picasso.Builder builder = new Picasso.Builder(context);
		startTimeStats.stopMeasure("Lcom/squareup/picasso/Picasso$Builder;-><init>(Landroid/content/Context;)V");
		return builder;
	}

	public static Picasso.Builder safedk_Picasso$Builder_loggingEnabled_0243a61c65aec7422c54ee77f8692fc2(Picasso.Builder builder, boolean enabled) {
		Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso$Builder;->loggingEnabled(Z)Lcom/squareup/picasso/Picasso$Builder;");
		if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
			return null;
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.squareup.picasso", "Lcom/squareup/picasso/Picasso$Builder;->loggingEnabled(Z)Lcom/squareup/picasso/Picasso$Builder;");
		Picasso.Builder result = builder.loggingEnabled(enabled);
		startTimeStats.stopMeasure("Lcom/squareup/picasso/Picasso$Builder;->loggingEnabled(Z)Lcom/squareup/picasso/Picasso$Builder;");
		return result;
	}
}
