/*
 * Wraps a non-null Throwable as a serializable value whose equality and hash follow the wrapped
 * exception, so two failures match when their exceptions are equal.
 */
package app.result;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception,  "exception");
        this.exception = exception;
    }

    /**
     * Any object that is not a Failure, null included, compares unequal.
     */
    public boolean equals(Object other) { return other instanceof Failure && Intrinsics.areEqual(exception, ((Failure) other).exception);
    }

    public int hashCode() {
        return exception.hashCode();
    }

    public String toString() {
        return "Failure(" + exception + ')';
    }
}
