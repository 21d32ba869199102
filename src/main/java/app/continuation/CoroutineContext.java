package app.continuation;

/**
 * A set of elements, each found by its key.
 */
public interface CoroutineContext {
    Element get(Key key);

    interface Key {
    }

    interface Element {
    }
}
