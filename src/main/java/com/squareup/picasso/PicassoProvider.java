/*
 * Content provider for the Picasso package whose operations are each gated on
 * DexBridge.isSDKEnabled. When the SDK is enabled, each operation is timed through StartTimeStats
 * around a matching safedk_-prefixed body method. When it is disabled, the operation returns 0,
 * false or an object from DexBridge.generateEmptyObject instead of running the body. Only the
 * onCreate body has an effect: it stores the provider's Context in the static context field, while
 * the other bodies return 0 or null. Construction is timed as well: the private constructor starts
 * a measurement and the public one stops it, using the same signature text.
 */
package com.squareup.picasso;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

final public class PicassoProvider extends ContentProvider {
    /**
     * Shared by all instances and set by each successful onCreate, so the Context of the provider
     * created last wins; it stays null until an enabled onCreate runs.
     */
    static Context context;

    /**
     * The StartTimeStats argument is not read; evaluating it in the public constructor's this(...)
     * call is what lets logging run before the superclass constructor.
     */
    private PicassoProvider(StartTimeStats startTimeStats) {
        super();
        Logger.d("Picasso|SafeDK: Execution> Lcom/squareup/picasso/PicassoProvider;-><init>()V");
        // Starts the constructor measurement when the SDK is enabled; construction proceeds either way
        DexBridge.startMeasureIfSDKEnabled("com.squareup.picasso|Lcom/squareup/picasso/PicassoProvider;-><init>()V");
    }

    /**
     * Body timed by onCreate; it is the only place context is assigned, and it reports success
     * unconditionally.
     */
    public boolean safedk_PicassoProvider_onCreate_5b29b181fac29ebd825e0136a20c2137() {
        context = getContext();
        return true;
    }

    public PicassoProvider() {
        // logInitAndGetStats runs while the argument to this(...) is evaluated, before
        // ContentProvider's constructor, so the init line is logged twice: once there and once in
        // the private constructor.
        this(logInitAndGetStats());
        // The signature text matches the one passed to startMeasureIfSDKEnabled in the private
        // constructor, so this closes that construction measurement.
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/PicassoProvider;-><init>()V");
    }

    private static StartTimeStats logInitAndGetStats() {
        Logger.d("Picasso|SafeDK: Execution> Lcom/squareup/picasso/PicassoProvider;-><init>()V");
        return StartTimeStats.getInstance();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.d("Picasso|SafeDK: Execution> Lcom/squareup/picasso/PicassoProvider;->delete(Landroid/net/Uri;Ljava/lang/String;[Ljava/lang/String;)I");
        // A disabled SDK gets 0 rows deleted without running the body or touching StartTimeStats.
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // startMeasure takes the package and the signature, while stopMeasure below takes only the
        // signature; the same text is used in both calls.
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/PicassoProvider;->delete(Landroid/net/Uri;Ljava/lang/String;[Ljava/lang/String;)I");
        int result = safedk_PicassoProvider_delete_0e6b8d59adfac81a4f86ea2aa247f012(uri, selection, selectionArgs);
        instance.stopMeasure("Lcom/squareup/picasso/PicassoProvider;->delete(Landroid/net/Uri;Ljava/lang/String;[Ljava/lang/String;)I");
        return result;
    }

    @Override
    public String getType(Uri uri) {
        Logger.d("Picasso|SafeDK: Execution> Lcom/squareup/picasso/PicassoProvider;->getType(Landroid/net/Uri;)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            // The disabled path returns whatever DexBridge.generateEmptyObject builds for the
            // String type descriptor, cast to String.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/PicassoProvider;->getType(Landroid/net/Uri;)Ljava/lang/String;");
        String type = safedk_PicassoProvider_getType_733fc9069d22d68dcaf390da8adb1e5c(uri);
        instance.stopMeasure("Lcom/squareup/picasso/PicassoProvider;->getType(Landroid/net/Uri;)Ljava/lang/String;");
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.d("Picasso|SafeDK: Execution> Lcom/squareup/picasso/PicassoProvider;->insert(Landroid/net/Uri;Landroid/content/ContentValues;)Landroid/net/Uri;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return (Uri) DexBridge.generateEmptyObject("Landroid/net/Uri;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/PicassoProvider;->insert(Landroid/net/Uri;Landroid/content/ContentValues;)Landroid/net/Uri;");
        Uri insertedUri = safedk_PicassoProvider_insert_1ac93ca0d7a2dece3f9324bd898e4cab(uri, values);
        instance.stopMeasure("Lcom/squareup/picasso/PicassoProvider;->insert(Landroid/net/Uri;Landroid/content/ContentValues;)Landroid/net/Uri;");
        return insertedUri;
    }

    @Override
    public boolean onCreate() {
        Logger.d("Picasso|SafeDK: Execution> Lcom/squareup/picasso/PicassoProvider;->onCreate()Z");
        // providerOnCreateBefore receives this even when the SDK is disabled, because it comes
        // before the enabled check.
        DexBridge.providerOnCreateBefore(this);
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            // Returning false here leaves context unset.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso", "Lcom/squareup/picasso/PicassoProvider;->onCreate()Z");
        boolean created = safedk_PicassoProvider_onCreate_5b29b181fac29ebd825e0136a20c2137();
        instance.stopMeasure("Lcom/squareup/picasso/PicassoProvider;->onCreate()Z");
        return created;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.d("Picasso|SafeDK: Execution> Lcom/squareup/picasso/PicassoProvider;->query(Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            // The disabled-path Cursor comes from the same descriptor-based generateEmptyObject
            // call used by getType and insert.
            return (Cursor) DexBridge.generateEmptyObject("Landroid/database/Cursor;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/PicassoProvider;->query(Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;");
        Cursor cursor = safedk_PicassoProvider_query_e15b8e7ea5c20450b54af9cbde9936a6(uri, projection, selection, selectionArgs, sortOrder);
        instance.stopMeasure("Lcom/squareup/picasso/PicassoProvider;->query(Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;");
        return cursor;
    }

    /**
     * The delete, getType, insert, query and update bodies do nothing: counts are 0 and objects
     * are null, so the enabled path returns these values after timing.
     */
    public int safedk_PicassoProvider_delete_0e6b8d59adfac81a4f86ea2aa247f012(final Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String safedk_PicassoProvider_getType_733fc9069d22d68dcaf390da8adb1e5c(final Uri uri) {
        return null;
    }

    public Uri safedk_PicassoProvider_insert_1ac93ca0d7a2dece3f9324bd898e4cab(final Uri uri, final ContentValues contentValues) {
        return null;
    }

    public Cursor safedk_PicassoProvider_query_e15b8e7ea5c20450b54af9cbde9936a6(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
                                      final String sortOrder) {
        return null;
    }

    public int safedk_PicassoProvider_update_c268e2a25339809f072c1dad0e8369f0(final Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.d("Picasso|SafeDK: Execution> Lcom/squareup/picasso/PicassoProvider;->update(Landroid/net/Uri;Landroid/content/ContentValues;Ljava/lang/String;[Ljava/lang/String;)I");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            // Same disabled result as delete: 0 rows affected.
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/PicassoProvider;->update(Landroid/net/Uri;Landroid/content/ContentValues;Ljava/lang/String;[Ljava/lang/String;)I");
        int result = safedk_PicassoProvider_update_c268e2a25339809f072c1dad0e8369f0(uri, values, selection, selectionArgs);
        instance.stopMeasure("Lcom/squareup/picasso/PicassoProvider;->update(Landroid/net/Uri;Landroid/content/ContentValues;Ljava/lang/String;[Ljava/lang/String;)I");
        return result;
    }
}
