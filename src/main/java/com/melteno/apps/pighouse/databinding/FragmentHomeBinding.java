/*
 * Holds final references to sixteen views of one layout. Fifteen of them form three parallel
 * groups, suffixed Today, One and Two, and each group has one ImageView and four TextViews with
 * the same roles: Weather, AllWendu, Date, Desc and Wendu. The sixteenth view is tvAddress. The
 * subclass looks all of them up once and passes them in. Code that fills one group can therefore
 * be repeated for the other two by swapping the suffix, but only if every group keeps the same
 * view types.
 */
package com.melteno.apps.pighouse.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;

public abstract class FragmentHomeBinding extends StaticLayoutBinding {
  @NonNull
  public final ImageView ivWeatherToday;

  @NonNull
  public final TextView tvAllWenduToday;

  @NonNull
  public final TextView tvDateToday;

  @NonNull
  public final TextView tvDescToday;

  @NonNull
  public final TextView tvWenduToday;

  @NonNull
  public final ImageView ivWeatherOne;

  @NonNull
  public final TextView tvAllWenduOne;

  @NonNull
  public final TextView tvDateOne;

  @NonNull
  public final TextView tvDescOne;

  @NonNull
  public final TextView tvWenduOne;

  @NonNull
  public final ImageView ivWeatherTwo;

  @NonNull
  public final TextView tvAllWenduTwo;

  @NonNull
  public final TextView tvDateTwo;

  @NonNull
  public final TextView tvDescTwo;

  @NonNull
  public final TextView tvWenduTwo;

  @NonNull
  public final TextView tvAddress;

  /**
   * The parameters come in group order: the five Today views, then the five One views, then the
   * five Two views, and last tvAddress. Any caller must keep exactly this sequence.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivWeatherToday, TextView tvAllWenduToday, TextView tvDateToday, TextView tvDescToday, TextView tvWenduToday, ImageView ivWeatherOne, TextView tvAllWenduOne, TextView tvDateOne, TextView tvDescOne, TextView tvWenduOne, ImageView ivWeatherTwo, TextView tvAllWenduTwo, TextView tvDateTwo, TextView tvDescTwo, TextView tvWenduTwo, TextView tvAddress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivWeatherToday = ivWeatherToday;
    this.tvAllWenduToday = tvAllWenduToday;
    this.tvDateToday = tvDateToday;
    this.tvDescToday = tvDescToday;
    this.tvWenduToday = tvWenduToday;
    this.ivWeatherOne = ivWeatherOne;
    this.tvAllWenduOne = tvAllWenduOne;
    this.tvDateOne = tvDateOne;
    this.tvDescOne = tvDescOne;
    this.tvWenduOne = tvWenduOne;
    this.ivWeatherTwo = ivWeatherTwo;
    this.tvAllWenduTwo = tvAllWenduTwo;
    this.tvDateTwo = tvDateTwo;
    this.tvDescTwo = tvDescTwo;
    this.tvWenduTwo = tvWenduTwo;
    this.tvAddress = tvAddress;
  }
}
