/*
 * Builds the binding for its layout. A single pass over the root's tree fills a five-slot array,
 * with the root in slot 0 and the four listed views in slots 1 to 4. The private constructor casts
 * the slots, passes the views to the parent, clears the root tag, attaches the binding to the root
 * and queues a first bind that has nothing to apply.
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

public class PopupWeatherBindingImpl extends PopupWeatherBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The ids are the same names used in FragmentHomeBindingImpl, but the slot numbers here are
    // local to this layout's array.
    sViewsWithIds.put(R.id.ivWeatherToday, 1);
    sViewsWithIds.put(R.id.tvAllWenduToday, 2);
    sViewsWithIds.put(R.id.tvDescToday, 3);
    sViewsWithIds.put(R.id.tvWenduToday, 4);
  }

  public PopupWeatherBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The size 5 covers the root slot plus four view slots.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private PopupWeatherBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
