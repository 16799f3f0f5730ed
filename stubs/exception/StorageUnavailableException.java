// Replaces the HTTP library's storage error: a download's folder can't be created.
package exception;

public class StorageUnavailableException extends Exception {
    public StorageUnavailableException(String message) {
        super(message);
    }
}
