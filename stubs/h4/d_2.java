// Replaces the obfuscated download callback: callback.FileCallback under its short names
// (f = onStart, d = downloadProgress; a/b come from BaseCallback).
package h4;

import java.io.File;

import callback.FileCallback;
import model.Progress;
import request.Request;

public abstract class d_2 extends FileCallback {
    public d_2(String destDir, String fileName) {
        super(destDir, fileName);
    }

    @Override
    public void onStart(Request<File, ? extends Request> request) {
        f((r4.e_2) request);
    }

    public void f(r4.e_2<File, ? extends r4.e_2> request) {
        super.onStart(request);
    }

    @Override
    public void downloadProgress(Progress progress) {
        d(progress);
    }

    public void d(p4.e_2 progress) {
        super.downloadProgress((Progress) progress);
    }
}
