package app.coroutine;

import app.continuation.Continuation;

/**
 * A continuation that resumes its completion when done.
 */
public abstract class BaseContinuationImpl implements Continuation<Object> {
    public final Continuation<Object> completion;

    public BaseContinuationImpl(Continuation<Object> completion) {
        this.completion = completion;
    }

    public void releaseIntercepted() {
    }
}
