/*
 * Concrete binding for the message detail layout. A static table maps each view ID to a slot in
 * the array that mapBindings fills from the inflated root. The private constructor casts each slot
 * to its view type and passes it to the parent in parameter order. Slot 0 holds the root, whose
 * tag is cleared, and setRootTag links the root to this binding.
 */
package com.melteno.apps.pighouse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melteno.apps.pighouse.R;

public class ActivityMsgDetailBindingImpl extends ActivityMsgDetailBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.etName, 1);
    sViewsWithIds.put(R.id.etPhone, 2);
    sViewsWithIds.put(R.id.etRemark, 3);
    sViewsWithIds.put(R.id.lytAttach, 4);
    sViewsWithIds.put(R.id.rvDesc, 5);
    sViewsWithIds.put(R.id.tvCreateTime, 6);
    sViewsWithIds.put(R.id.tvRegion, 7);
    sViewsWithIds.put(R.id.tvReplay, 8);
    sViewsWithIds.put(R.id.tvReplyTime, 9);
    sViewsWithIds.put(R.id.tvType, 10);
  }

  public ActivityMsgDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 11 is the array size: the root in slot 0 plus ten ID-mapped views in slots 1 to 10. Adding a
    // view needs a new table entry, a larger count and a matching cast below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private ActivityMsgDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (LinearLayout) bindings[4]
        , (RecyclerView) bindings[5]
        , (TextView) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[8]
        , (TextView) bindings[9]
        , (TextView) bindings[10]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
