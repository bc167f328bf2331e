/*
 * Replacement for NiceSpinner (org.angmarch.views): an item picked from the spinner's list.
 */
package org.angmarch.views;

import android.view.View;

public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
