/*
 * Checks that the manifest's PicassoProvider answers every ContentResolver call empty: query,
 * getType and insert give null, while delete and update give 0. It also checks that the provider's
 * static context belongs to the application once Robolectric has created the provider on first
 * use.
 */
package com.squareup.picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicassoProviderTest {
    private static final String AUTHORITY = "com.cydenia.mybabyfood.com.squareup.picasso"; // as in the manifest

    @Test
    public void createdForTheAppAndExposesNoData() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Any URI under the provider's authority reaches it; the path only has to parse.
        Uri uri = Uri.parse("content://" + AUTHORITY + "/images");
        assertNull(resolver.query(uri, null, null, null, null));
        assertNull(resolver.getType(uri));
        assertNull(resolver.insert(uri, new ContentValues()));
        assertEquals(0, resolver.delete(uri, null, null));
        assertEquals(0, resolver.update(uri, new ContentValues(), null, null));
        // Robolectric creates the manifest's provider on its first use, on the app's context.
        assertSame(RuntimeEnvironment.getApplication(), PicassoProvider.context.getApplicationContext());
    }
}
