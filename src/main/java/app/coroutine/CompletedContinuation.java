package app.coroutine;

import app.continuation.Continuation;
import app.continuation.CoroutineContext;

/**
 * Stands where an intercepted continuation was, once it has been released.
 */
public final class CompletedContinuation implements Continuation<Object> {
    public static final CompletedContinuation INSTANCE = new CompletedContinuation();

    private CompletedContinuation() {
    }

    @Override
    public CoroutineContext getContext() {
        throw new IllegalStateException("This continuation is already complete");
    }
}
