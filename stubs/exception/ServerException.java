// Replaces the HTTP library's server error: the server answered with an HTTP error status.
package exception;

public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
