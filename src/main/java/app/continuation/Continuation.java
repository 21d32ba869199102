package app.continuation;

/**
 * A point to resume a suspended computation, with the context it runs in.
 */
public interface Continuation<T> {
    CoroutineContext getContext();
}
