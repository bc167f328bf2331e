/*
 * Replacement for ImageWatcher (byc.imagewatcher): shows a list of images full screen in an ImageWatcher.
 */
package byc.imagewatcher;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;

import java.util.List;

public class ImageWatcherHelper {

    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private int errorImageRes;
    private ImageWatcher.LoadingUIProvider loadingUIProvider;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /** The image shown in place of one that fails to load. */
    public ImageWatcherHelper setErrorImageRes(int errorImageRes) {
        this.errorImageRes = errorImageRes;
        return this;
    }

    public ImageWatcherHelper setLoadingUIProvider(ImageWatcher.LoadingUIProvider loadingUIProvider) {
        this.loadingUIProvider = loadingUIProvider;
        return this;
    }

    /** Shows the images, starting at position initPos. */
    public void show(List<Uri> urlList, int initPos) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageWatcher watcher = new ImageWatcher(activity, loader, errorImageRes, loadingUIProvider, urlList, dialog::dismiss);
        dialog.setContentView(watcher);
        watcher.setCurrentItem(initPos, false);
        dialog.show();
    }
}
