/*
 * Concrete binding for the message-sending layout. The static ID table assigns slots 1 to 8 of the
 * array that mapBindings fills from the inflated root. The private constructor casts each slot in
 * parameter order for the parent, clears the tag of the root in slot 0, and calls setRootTag to
 * link the root to this binding.
 */
package com.melteno.apps.pighouse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.melteno.apps.pighouse.R;
import org.angmarch.views.NiceSpinner;

public class ActivityMsgSendBindingImpl extends ActivityMsgSendBinding {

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
    sViewsWithIds.put(R.id.niceSpinner, 4);
    sViewsWithIds.put(R.id.rvDesc, 5);
    sViewsWithIds.put(R.id.tvNext, 6);
    sViewsWithIds.put(R.id.tvRegion, 7);
    sViewsWithIds.put(R.id.tvRemarkCount, 8);
  }

  public ActivityMsgSendBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 covers the root in slot 0 plus eight mapped views. Example: R.id.tvNext maps to 6, so
    // bindings[6] is cast to TextView and becomes tvNext.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ActivityMsgSendBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (EditText) bindings[1]
        , (EditText) bindings[2]
        , (EditText) bindings[3]
        , (NiceSpinner) bindings[4]
        , (RecyclerView) bindings[5]
        , (TextView) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[8]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
