/*
 * Checks that releaseIntercepted hands the intercepted continuation to the interceptor found in
 * the context under the interceptor key. It then checks that the field is left holding the
 * completed marker and that getContext still returns the context given to the constructor.
 */
package app.coroutine;

import static org.junit.Assert.assertSame;

import app.continuation.Continuation;
import app.continuation.ContinuationInterceptor;
import app.continuation.CoroutineContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ContinuationImplTest {
    @Test
    public void releaseHandsTheInterceptedContinuationToTheInterceptor() {
        List<Continuation<?>> released = new ArrayList<>();
        // The interceptor only records what it is handed, so the test can compare the exact object
        // that was released.
        ContinuationInterceptor interceptor = released::add;
        CoroutineContext context = key -> key == ContinuationInterceptor.Key.INSTANCE ? interceptor : null;
        ContinuationImpl impl = new ContinuationImpl(() -> context) { };
        Continuation<Object> intercepted = () -> context;
        impl.intercepted = intercepted;

        impl.releaseIntercepted();

        assertSame(intercepted, released.get(0));
        assertSame(CompletedContinuation.INSTANCE, impl.intercepted);
        assertSame(context, impl.getContext());
    }
}
