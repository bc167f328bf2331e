/*
 * Holds final references to one ImageView and three TextViews from one layout. Their names match
 * the Today views in FragmentHomeBinding, but these fields belong to a separate layout. The
 * subclass looks the views up once and passes them in.
 */
package com.melteno.apps.pighouse.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;

public abstract class PopupWeatherBinding extends StaticLayoutBinding {
  @NonNull
  public final ImageView ivWeatherToday;

  @NonNull
  public final TextView tvAllWenduToday;

  @NonNull
  public final TextView tvDescToday;

  @NonNull
  public final TextView tvWenduToday;

  /**
   * The parameters follow the field order, and the subclass fills them from slots 1 to 4.
   */
  protected PopupWeatherBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivWeatherToday, TextView tvAllWenduToday, TextView tvDescToday, TextView tvWenduToday) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivWeatherToday = ivWeatherToday;
    this.tvAllWenduToday = tvAllWenduToday;
    this.tvDescToday = tvDescToday;
    this.tvWenduToday = tvWenduToday;
  }
}
