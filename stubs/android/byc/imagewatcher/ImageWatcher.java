/*
 * Replacement for ImageWatcher (byc.imagewatcher): the viewer, one image per page, paged by swiping;
 * a tap closes it. Images come through the Loader, with the LoadingUIProvider's view shown meanwhile.
 */
package byc.imagewatcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ImageWatcher extends ViewPager {

    /** Loads the image at uri and reports through lc. */
    public interface Loader {
        void load(Context context, Uri uri, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    /** The view shown over an image while it loads. */
    public interface LoadingUIProvider {
        View initialView(Context context);

        void start(View loadView);

        void stop(View loadView);
    }

    ImageWatcher(Context context, final Loader loader, final int errorImageRes,
                 final LoadingUIProvider loadingUIProvider, final List<Uri> uris, final Runnable onClose) {
        super(context);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return uris.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Context context = container.getContext();
                FrameLayout page = new FrameLayout(context);
                final ImageView image = new ImageView(context);
                // Fixed fit only; the library's viewer also zooms by pinch and closes on a
                // downward drag.
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> onClose.run());
                page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                final View loadView = loadingUIProvider == null ? null : loadingUIProvider.initialView(context);
                if (loadView != null) {
                    page.addView(loadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                container.addView(page);
                loader.load(context, uris.get(position), new LoadCallback() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        image.setImageDrawable(resource);
                        stopLoading(loadView);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        image.setImageDrawable(placeholder);
                        if (loadView != null) {
                            loadingUIProvider.start(loadView);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (errorImageRes != 0) {
                            image.setImageResource(errorImageRes);
                        } else {
                            image.setImageDrawable(errorDrawable);
                        }
                        stopLoading(loadView);
                    }
                });
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            private void stopLoading(View loadView) {
                if (loadView != null) {
                    loadingUIProvider.stop(loadView);
                }
            }
        });
    }
}
