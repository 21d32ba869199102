package api;

/**
 * Error reply of the chat API: {"error":{"message":...}}.
 */
public class ErrorBody {
    public Error error;

    public Error getError() {
        return error;
    }

    public static class Error {
        public String message;

        public String getMessage() {
            return message;
        }
    }
}
