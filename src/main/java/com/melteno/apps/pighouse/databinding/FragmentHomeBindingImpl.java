/*
 * Builds the binding for its layout from an inflated root view. The public constructor gathers the
 * sixteen listed views into an array in one pass over the tree. The private constructor casts each
 * slot to ImageView or TextView and passes the views up in group order. It then clears the root
 * tag, stores this binding on the root and queues the first bind, which only resets the dirty
 * flags.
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

public class FragmentHomeBindingImpl extends FragmentHomeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The slot layout is fixed: each group takes five consecutive slots beginning with its
    // ImageView. Today uses slots 1 to 5, One uses 6 to 10, Two uses 11 to 15, and tvAddress takes
    // slot 16.
    sViewsWithIds.put(R.id.ivWeatherToday, 1);
    sViewsWithIds.put(R.id.tvAllWenduToday, 2);
    sViewsWithIds.put(R.id.tvDateToday, 3);
    sViewsWithIds.put(R.id.tvDescToday, 4);
    sViewsWithIds.put(R.id.tvWenduToday, 5);
    sViewsWithIds.put(R.id.ivWeatherOne, 6);
    sViewsWithIds.put(R.id.tvAllWenduOne, 7);
    sViewsWithIds.put(R.id.tvDateOne, 8);
    sViewsWithIds.put(R.id.tvDescOne, 9);
    sViewsWithIds.put(R.id.tvWenduOne, 10);
    sViewsWithIds.put(R.id.ivWeatherTwo, 11);
    sViewsWithIds.put(R.id.tvAllWenduTwo, 12);
    sViewsWithIds.put(R.id.tvDateTwo, 13);
    sViewsWithIds.put(R.id.tvDescTwo, 14);
    sViewsWithIds.put(R.id.tvWenduTwo, 15);
    sViewsWithIds.put(R.id.tvAddress, 16);
  }

  public FragmentHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The size 17 is one root slot plus sixteen view slots. Since the highest slot used is 16, the
    // array length must be at least 17.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  private FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The ImageView casts fall on slots 1, 6 and 11, each the first slot of a group. If the slot
    // numbers were shifted, these casts would land on TextViews and fail.
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (ImageView) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[8]
        , (TextView) bindings[9]
        , (TextView) bindings[10]
        , (ImageView) bindings[11]
        , (TextView) bindings[12]
        , (TextView) bindings[13]
        , (TextView) bindings[14]
        , (TextView) bindings[15]
        , (TextView) bindings[16]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
