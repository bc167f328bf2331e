/*
 * Creates the binding for its layout from an inflated root. The five listed ids are collected into
 * array slots 1 to 5, and slot 0 holds the root. The private constructor casts slot 1 to View and
 * the rest to TextView, passes them up, registers this binding on the root and requests the
 * initial bind.
 */
package com.melteno.apps.pighouse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.melteno.apps.pighouse.R;

public class PopupConfirmBindingImpl extends PopupConfirmBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each slot number here must equal the position of the matching argument in the private
    // constructor's call to super.
    sViewsWithIds.put(R.id.divider, 1);
    sViewsWithIds.put(R.id.tvDesc, 2);
    sViewsWithIds.put(R.id.tvLeft, 3);
    sViewsWithIds.put(R.id.tvRight, 4);
    sViewsWithIds.put(R.id.tvTitle, 5);
  }

  public PopupConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The size 6 is the root plus five views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private PopupConfirmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        );
    ((View) bindings[0]).setTag(null);
    // The root's own tag is cleared first, and then the binding is stored on the root under the
    // library's own key.
    setRootTag(root);
    invalidateAll();
  }
}
