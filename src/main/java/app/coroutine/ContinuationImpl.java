/*
 * Base continuation that takes its coroutine context from the completion it wraps and caches an
 * intercepted continuation, which releaseIntercepted passes to the context's interceptor before
 * overwriting the field.
 */
package app.coroutine;

import app.continuation.Continuation;
import app.continuation.ContinuationInterceptor;
import app.continuation.CoroutineContext;

import java.util.Objects;

public abstract class ContinuationImpl extends BaseContinuationImpl {

    /**
     * Null when completion is null; getContext then throws NullPointerException rather than
     * returning null.
     */
    public final CoroutineContext context;

    public transient Continuation<Object> intercepted;

    public ContinuationImpl(Continuation<Object> completion) {
        super(completion);
        this.context = completion != null ? completion.getContext() : null;
    }

    // Hands an intercepted continuation back to the context's interceptor and marks this one as completed.
    @Override
    public void releaseIntercepted() {
        Continuation<Object> intercepted = this.intercepted;
        // Nothing is released when no continuation was cached or when the cached one is this
        // object itself.
        if (intercepted != null && intercepted != this) {
            CoroutineContext context = this.context;
            Objects.requireNonNull(context);
            CoroutineContext.Element element = context.get(ContinuationInterceptor.Key.INSTANCE);
            Objects.requireNonNull(element);
            ((ContinuationInterceptor) element).releaseInterceptedContinuation(intercepted);
        }
        // Set on both paths, whether or not anything was released.
        this.intercepted = CompletedContinuation.INSTANCE;
    }

    @Override
    public CoroutineContext getContext() {
        CoroutineContext context = this.context;
        Objects.requireNonNull(context);
        return context;
    }
}
