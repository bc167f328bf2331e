/*
 * Holds final references to nine views of one layout: an AmountView, an ImageView, three
 * EditTexts, a LinearLayout and three TextViews. Callers can then reach these views as fields
 * instead of looking them up by id. The subclass constructor finds the views and passes them in,
 * and this class only stores them. Every field is final and marked non-null, so each field keeps
 * the same view for as long as the binding lives.
 */
package com.melteno.apps.pighouse.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.melteno.apps.pighouse.widget.AmountView;

public abstract class ActivityPrivateCameraBinding extends StaticLayoutBinding {
  @NonNull
  public final AmountView amountView;

  @NonNull
  public final ImageView checkboxAgreement;

  @NonNull
  public final EditText etAddress;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final TextView llBack;

  @NonNull
  public final LinearLayout lytNext;

  @NonNull
  public final TextView textAgreement;

  @NonNull
  public final TextView tvNext;

  /**
   * The views arrive in the same order as the fields are declared, and _localFieldCount is passed
   * straight up to StaticLayoutBinding.
   */
  protected ActivityPrivateCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AmountView amountView, ImageView checkboxAgreement, EditText etAddress, EditText etName, EditText etPhone, TextView llBack, LinearLayout lytNext, TextView textAgreement, TextView tvNext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amountView = amountView;
    this.checkboxAgreement = checkboxAgreement;
    this.etAddress = etAddress;
    this.etName = etName;
    this.etPhone = etPhone;
    this.llBack = llBack;
    this.lytNext = lytNext;
    this.textAgreement = textAgreement;
    this.tvNext = tvNext;
  }
}
