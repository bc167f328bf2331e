/*
 * Replacement for ypx imagepicker: what the app supplies to the picker.
 */
package com.ypx.imagepicker.presenter;

import android.content.Context;

public interface IPickerPresenter {

    /** Tells the user something, e.g. that the chosen image could not be read. */
    void tip(Context context, String msg);
}
