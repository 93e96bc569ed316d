/*
 * Checks the three EventBusException constructors: a message alone, a message with a cause, and a
 * cause alone.
 */
package org.greenrobot.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EventBusExceptionTest {
    @Test
    public void keepsMessageAndCause() {
        IOException cause = new IOException("disk");

        assertEquals("no subscriber", new EventBusException("no subscriber").getMessage());
        EventBusException both = new EventBusException("post failed", cause);
        assertEquals("post failed", both.getMessage());
        assertSame(cause, both.getCause());
        EventBusException wrapped = new EventBusException(cause);
        // Built from a cause alone, the message is the cause's toString, which is the class name
        // followed by its message.
        assertEquals("java.io.IOException: disk", wrapped.getMessage());
        assertSame(cause, wrapped.getCause());
        // The cast selects the Throwable constructor; with a null cause the message is null as
        // well.
        assertNull(new EventBusException((Throwable) null).getMessage());
    }
}
