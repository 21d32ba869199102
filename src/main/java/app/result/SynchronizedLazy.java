/*
 * Computes a value once, on first request, from a supplied function and caches it, so later calls
 * return the cached value without locking. The UninitializedValue marker, not null, marks the
 * unset state, so a null result is cached like any other value.
 */
package app.result;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SynchronizedLazy<T> implements Lazy<T>, Serializable {
    public final Object lock;
    public Function0<? extends T> initializer;
    public volatile Object value;

    // The lock argument and flags are ignored; the instance itself serves as the lock.
    public SynchronizedLazy(Function0<? extends T> initializer, Object lock, int flags) {
        Intrinsics.checkNotNullParameter(initializer,  "initializer");
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
        this.lock = this;
    }

    // Double-checked locking so the initializer runs at most once.
    @Override
    public T getValue() {
        Object current = value;
        if (current != UninitializedValue.INSTANCE) {
            return (T) current;
        }
        synchronized(lock) {
            Object locked = value;
            if (locked != UninitializedValue.INSTANCE) {
                return (T) locked;
            } else {
                Function0<? extends T> pendingInitializer = initializer;
                Intrinsics.checkNotNull(pendingInitializer);
                T computed = pendingInitializer.invoke();
                value = computed;
                // Dropping the function after use lets it be collected, and the value now differs
                // from the marker, so this branch cannot run again.
                initializer = null;
                return computed;
            }
        }
    }

    public String toString() {
        // The value is read only once it is set, so printing never starts the computation.
        return (value != UninitializedValue.INSTANCE)  ? String.valueOf(getValue()) : "Lazy value not initialized yet." ;
    }
}
