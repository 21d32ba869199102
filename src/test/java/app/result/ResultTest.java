/*
 * Tests the synchronized lazy value and the equality of Failure. A supplier that throws leaves the
 * lazy value unset, so the next getValue runs the supplier again. A failure equals another failure
 * only when both wrap the same exception instance.
 */
package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ResultTest {
    @Test
    public void lazyComputesOnceAndRetriesAfterAThrow() {
        AtomicInteger calls = new AtomicInteger();
        SynchronizedLazy<String> lazy = new SynchronizedLazy<>(() -> {
            // The first call throws and the second returns "value2", so a count of 2 at the end
            // shows that the stored result is reused and not computed again.
            if (calls.incrementAndGet() == 1) throw new IllegalStateException("first");
            return "value" + calls.get();
        }, null, 0);
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        try {
            lazy.getValue();
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals("value2", lazy.getValue());
        assertEquals("value2", lazy.getValue());
        assertEquals(2, calls.get());
    }

    @Test
    public void failureEqualsOnlyAFailureWithAnEqualException() {
        RuntimeException e = new RuntimeException("x");
        assertEquals(new Failure(e), new Failure(e));
        assertEquals(new Failure(e).hashCode(), new Failure(e).hashCode());
        // Two exceptions with equal messages are still distinct objects, so their failures are not
        // equal.
        assertNotEquals(new Failure(e), new Failure(new RuntimeException("x")));
        assertNotEquals(new Failure(e), e);
    }
}
