/*
 * Creates the binding for its layout from a root view. The view tree is searched once, and the
 * views with the three listed ids land in array slots 1 to 3. The private constructor casts the
 * slots and passes them up, then attaches this binding to the root and queues the initial, empty
 * bind.
 */
package com.melteno.apps.pighouse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melteno.apps.pighouse.R;

public class ActivityPrivateCameraManagerBindingImpl extends ActivityPrivateCameraManagerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 belongs to the root, which is why the numbering here starts at 1.
    sViewsWithIds.put(R.id.lytEmpty, 1);
    sViewsWithIds.put(R.id.rvCamera, 2);
    sViewsWithIds.put(R.id.tvMore, 3);
  }

  public ActivityPrivateCameraManagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The size 4 is the root plus three views, so slot 3 for tvMore is the last index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityPrivateCameraManagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (RecyclerView) bindings[2]
        , (TextView) bindings[3]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // This must run after setRootTag, so that the rebind it requests belongs to an already
    // registered binding.
    invalidateAll();
  }
}
