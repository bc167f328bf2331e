/*
 * Creates the binding for its layout. The three listed view ids are collected from the root into
 * array slots 1 to 3, with the root itself in slot 0. The private constructor casts the slots to
 * TextView, passes them to the parent, records the binding on the root and schedules a first bind
 * that has nothing to set.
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

public class ActivitySettingBindingImpl extends ActivitySettingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots start at 1 because mapBindings keeps slot 0 for the root view.
    sViewsWithIds.put(R.id.ll_back, 1);
    sViewsWithIds.put(R.id.lytLogout, 2);
    sViewsWithIds.put(R.id.lytWriteOff, 3);
  }

  public ActivitySettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The size 4 covers the root plus the three TextViews.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivitySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 1, 2 and 3 go to llBack, lytLogout and lytWriteOff in that order, matching the
    // parent's parameters.
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
