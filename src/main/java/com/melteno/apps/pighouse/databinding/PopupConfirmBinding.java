/*
 * Keeps final references to five views of one layout: a plain View called divider and four
 * TextViews. The subclass finds them once and passes them to the constructor. The divider is typed
 * only as View, so only View methods are available on it.
 */
package com.melteno.apps.pighouse.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;

public abstract class PopupConfirmBinding extends StaticLayoutBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTitle;

  protected PopupConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, TextView tvDesc, TextView tvLeft, TextView tvRight, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.tvDesc = tvDesc;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
  }
}
