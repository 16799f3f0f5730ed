/*
 * Callback that reports an image result: a file path on success, or failure with no details.
 */
package app.image;

public interface ResultCallback {

    void onSuccess(String imageFilePath);

    void onFailure();
}
