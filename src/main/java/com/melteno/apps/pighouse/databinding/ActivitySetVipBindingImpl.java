/*
 * Builds the binding for its layout from an inflated root view. The view tree is scanned once into
 * a six-slot array, with the root in slot 0 and the five listed views in slots 1 to 5. The private
 * constructor casts each slot to its field type and hands the views to the parent, then ties this
 * binding to the root and queues the initial bind.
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
import com.melteno.apps.pighouse.widget.AmountView;

public class ActivitySetVipBindingImpl extends ActivitySetVipBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // If an id is added here, the size passed to mapBindings has to grow and a matching cast must
    // be added to the private constructor.
    sViewsWithIds.put(R.id.amountView, 1);
    sViewsWithIds.put(R.id.ll_back, 2);
    sViewsWithIds.put(R.id.tvNext, 3);
    sViewsWithIds.put(R.id.tvPrice, 4);
    sViewsWithIds.put(R.id.tvVipInfo, 5);
  }

  public ActivitySetVipBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The size 6 is one root slot plus five view slots, and the highest slot used is 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ActivitySetVipBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AmountView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // The bind requested here only resets the dirty flags, because the layout has no variables.
    invalidateAll();
  }
}
