package com.squareup.picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicassoProviderTest {
    private static final String AUTHORITY = "com.cydenia.mybabyfood.com.squareup.picasso"; // as in the manifest

    @Test
    public void createdForTheAppAndExposesNoData() {
        // Robolectric builds no package from a plain-XML manifest, so it installs no manifest provider
        // at start; this does what Android does then: create it on the app's context, register it.
        Robolectric.setupContentProvider(PicassoProvider.class, AUTHORITY);
        assertSame(RuntimeEnvironment.getApplication(), PicassoProvider.context.getApplicationContext());

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://" + AUTHORITY + "/images");
        assertNull(resolver.query(uri, null, null, null, null));
        assertNull(resolver.getType(uri));
        assertNull(resolver.insert(uri, new ContentValues()));
        assertEquals(0, resolver.delete(uri, null, null));
        assertEquals(0, resolver.update(uri, new ContentValues(), null, null));
    }
}
