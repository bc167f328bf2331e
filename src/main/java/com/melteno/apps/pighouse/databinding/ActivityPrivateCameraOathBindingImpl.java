/*
 * Turns an inflated root view into a binding. The public constructor collects the three views
 * listed in sViewsWithIds into a four-slot array with the root at index 0. The private constructor
 * casts slots 1 to 3 into the parent's fields in declaration order, clears the root tag and
 * registers the binding on the root. It then calls invalidateAll, whose bind does nothing except
 * clear the dirty flag.
 */
package com.melteno.apps.pighouse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.melteno.apps.pighouse.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ActivityPrivateCameraOathBindingImpl extends ActivityPrivateCameraOathBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivAdd, 1);
    sViewsWithIds.put(R.id.lytEmpty, 2);
    // The slot numbers must match the cast order in the private constructor, because slot 3 is
    // cast to SwipeRecyclerView.
    sViewsWithIds.put(R.id.rvCamera, 3);
  }

  public ActivityPrivateCameraOathBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array needs four slots: index 0 for the root and indexes 1 to 3 for the views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityPrivateCameraOathBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        , (SwipeRecyclerView) bindings[3]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
