/*
 * Builds the binding for one layout from its inflated root view. The public constructor walks the
 * view tree once and gathers the views whose ids appear in sViewsWithIds into an array. The
 * private constructor casts each array slot to its field type and passes the views to the parent.
 * It then clears the root's tag, stores this binding on the root and schedules a first bind, which
 * StaticLayoutBinding turns into a no-op.
 */
package com.melteno.apps.pighouse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.melteno.apps.pighouse.R;
import com.melteno.apps.pighouse.widget.AmountView;

public class ActivityPrivateCameraBindingImpl extends ActivityPrivateCameraBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
    // nine views take slots 1 through 9, in the same order the parent constructor expects them.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.amountView, 1);
    sViewsWithIds.put(R.id.checkbox_agreement, 2);
    sViewsWithIds.put(R.id.etAddress, 3);
    sViewsWithIds.put(R.id.etName, 4);
    sViewsWithIds.put(R.id.etPhone, 5);
    sViewsWithIds.put(R.id.ll_back, 6);
    sViewsWithIds.put(R.id.lytNext, 7);
    sViewsWithIds.put(R.id.text_agreement, 8);
    sViewsWithIds.put(R.id.tvNext, 9);
  }

  public ActivityPrivateCameraBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The size 10 is one root slot plus nine id slots. If the size is changed, it must still reach
    // the highest slot used in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ActivityPrivateCameraBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means no observable fields are watched, which matches onFieldChange
    // returning false.
    super(bindingComponent, root, 0
        , (AmountView) bindings[1]
        , (ImageView) bindings[2]
        , (EditText) bindings[3]
        , (EditText) bindings[4]
        , (EditText) bindings[5]
        , (TextView) bindings[6]
        , (LinearLayout) bindings[7]
        , (TextView) bindings[8]
        , (TextView) bindings[9]
        );
    ((View) bindings[0]).setTag(null);
    // Storing the binding on the root lets the data binding library hand back this same instance
    // for that view later.
    setRootTag(root);
    // invalidateAll sets one dirty flag and requests a rebind. executeBindings clears the flag, so
    // hasPendingBindings reports true only until that bind has run.
    invalidateAll();
  }
}
