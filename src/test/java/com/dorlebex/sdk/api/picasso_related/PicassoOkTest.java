/*
 * Checks that PicassoOk.getPicasso hands out one shared Picasso: the first call gives a non-null
 * instance, and a second call with the same context returns that very object.
 */
package com.dorlebex.sdk.api.picasso_related;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicassoOkTest {
    @Test
    public void buildsOnePicassoAndKeepsIt() {
        Context context = RuntimeEnvironment.getApplication();
        Picasso first = PicassoOk.getPicasso(context);

        assertNotNull(first);
        assertSame(first, PicassoOk.getPicasso(context));
    }
}
