package stubserver;

/** A failure answered as {"errorCode": n, "message": "..."} with the given HTTP status. */
public class ApiError extends Exception {
    final int status;
    final int errorCode;

    public ApiError(int status, int errorCode, String message) {
        super(message);
        this.status = status;
        this.errorCode = errorCode;
    }

    /** A message for the user: HTTP 400 with errorCode 1. */
    public static ApiError user(String message) {
        return new ApiError(400, 1, message);
    }
}
