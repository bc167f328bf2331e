/*
 * Holds final references to five views of one layout, an AmountView and four TextViews. The
 * subclass supplies them after a single lookup by id. Because nothing is bound to them, code
 * elsewhere sets their content directly through these fields.
 */
package com.melteno.apps.pighouse.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.melteno.apps.pighouse.widget.AmountView;

public abstract class ActivitySetVipBinding extends StaticLayoutBinding {
  @NonNull
  public final AmountView amountView;

  @NonNull
  public final TextView llBack;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvVipInfo;

  /**
   * The constructor parameters follow the field order, and the subclass passes views in the same
   * sequence.
   */
  protected ActivitySetVipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AmountView amountView, TextView llBack, TextView tvNext, TextView tvPrice, TextView tvVipInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amountView = amountView;
    this.llBack = llBack;
    this.tvNext = tvNext;
    this.tvPrice = tvPrice;
    this.tvVipInfo = tvVipInfo;
  }
}
