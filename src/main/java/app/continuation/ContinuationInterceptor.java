package app.continuation;

/**
 * The context element that wraps continuations and takes them back once they are done.
 */
public interface ContinuationInterceptor extends CoroutineContext.Element {
    void releaseInterceptedContinuation(Continuation<?> continuation);

    final class Key implements CoroutineContext.Key {
        public static final Key INSTANCE = new Key();

        private Key() {
        }
    }
}
