// Replaces the HTTP library's download callback (OkGo-like FileCallback): the body goes to destDir/fileName.
package callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import exception.StorageUnavailableException;

public abstract class FileCallback extends BaseCallback<File> {
    private final String destDir;
    private final String fileName;

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new StorageUnavailableException(destDir);
        }
        File file = new File(dir, fileName);
        // The body is copied in 8 KiB chunks and downloadProgress is never called, whereas the
        // library's own download callback reports progress while it writes the file.
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
