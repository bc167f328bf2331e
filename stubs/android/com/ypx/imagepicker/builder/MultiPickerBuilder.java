/*
 * Replacement for ypx imagepicker: crop() lets the user choose one image of the given types with the
 * system's picker, crops its centre square (the crop ratio 1:1), writes it as a JPEG to the cache
 * folder and passes it to the listener. The settings of the picker's own grid and crop screens have no
 * such screens here and change nothing.
 */
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MultiPickerBuilder {

    /** Large images are read at half size, again and again, while their short side stays at least this. */
    private static final int MAX_SIDE = 1080;

    private final IPickerPresenter presenter;
    private String[] mimeTypes = {"image/*"};

    public MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public MultiPickerBuilder mimeTypes(MimeType... types) {
        mimeTypes = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            mimeTypes[i] = types[i].mimeType;
        }
        return this;
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        return this;
    }

    public MultiPickerBuilder setColumnCount(int columnCount) {
        return this;
    }

    public MultiPickerBuilder showCamera(boolean showCamera) {
        return this;
    }

    public MultiPickerBuilder setPreview(boolean preview) {
        return this;
    }

    public MultiPickerBuilder setSinglePickImageOrVideoType(boolean singlePickImageOrVideoType) {
        return this;
    }

    public MultiPickerBuilder setOriginal(boolean original) {
        return this;
    }

    public MultiPickerBuilder setSelectMode(int selectMode) {
        return this;
    }

    public MultiPickerBuilder cropRectMinMargin(int cropRectMinMargin) {
        return this;
    }

    public void crop(final ComponentActivity activity, final OnImagePickCompleteListener listener) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("image/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<Intent> pick = activity.getActivityResultRegistry().register("imagepicker.crop",
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    Intent data = result.getData();
                    if (result.getResultCode() != Activity.RESULT_OK || data == null || data.getData() == null) {
                        return;
                    }
                    String path = cropToFile(activity, data.getData());
                    if (path == null) {
                        presenter.tip(activity, "图片读取失败");
                        return;
                    }
                    ArrayList<ImageItem> items = new ArrayList<>();
                    items.add(new ImageItem(path));
                    listener.onImagePickComplete(items);
                });
        launcher[0] = pick;
        pick.launch(intent);
    }

    private static String cropToFile(Activity activity, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int side = Math.min(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap image;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                image = BitmapFactory.decodeStream(in, null, options);
            }
            if (image == null) {
                return null;
            }
            side = Math.min(image.getWidth(), image.getHeight());
            // The square is always the centred one and the user never moves or resizes it, unlike
            // the library's crop screen, where the user drags the frame.
            Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
            File file = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
