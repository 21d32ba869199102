package app.result;

import java.io.Serializable;

public final class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
        da.f_2.f(exception,  "exception");
        this.exception = exception;
    }

    /**
     * Only another Failure can be equal; hashCode depends on the exception alone, like this
     * comparison.
     */
    public boolean equals(Object other) { return other instanceof Failure && da.f_2.a(exception, ((Failure) other).exception);
    }

    public int hashCode() {
        return exception.hashCode();
    }

    public String toString() {
        return "Failure(" + exception + ')';
    }
}
