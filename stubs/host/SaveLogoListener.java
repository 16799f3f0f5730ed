// The save dialog's listener (cn.jalderia.logopro.view.SaveLogoDialog), answered by WorkSpaceAct.
package host;

public interface SaveLogoListener {
    void onSaveToWorks();

    void onSaveToAlbum(int width, int px, boolean autoTrans);

    void onPayRequested();
}
