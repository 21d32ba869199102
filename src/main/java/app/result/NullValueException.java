/*
 * A NullPointerException subtype, created with or without a message.
 */
package app.result;

public class NullValueException extends NullPointerException {
    public NullValueException() {
        super();
    }

    public NullValueException(String s) {
        super(s);
    }
}
