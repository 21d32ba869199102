package app.component;

/**
 * A component-level provider of T.
 */
public interface ComponentProvider<T> {
}
