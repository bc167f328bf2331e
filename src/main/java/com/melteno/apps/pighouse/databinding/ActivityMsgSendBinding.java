/*
 * Abstract binding for the message-sending form. It exposes the form's views as non-null public
 * final fields, assigned once by the constructor from references a subclass passes in. These
 * include editable text fields, a NiceSpinner, a RecyclerView and text views.
 */
package com.melteno.apps.pighouse.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import org.angmarch.views.NiceSpinner;

public abstract class ActivityMsgSendBinding extends StaticLayoutBinding {
  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etRemark;

  @NonNull
  public final NiceSpinner niceSpinner;

  @NonNull
  public final RecyclerView rvDesc;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvRegion;

  @NonNull
  public final TextView tvRemarkCount;

  /**
   * Parameters are positional, so their order must match the casts in ActivityMsgSendBindingImpl.
   */
  protected ActivityMsgSendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etName, EditText etPhone, EditText etRemark, NiceSpinner niceSpinner, RecyclerView rvDesc, TextView tvNext, TextView tvRegion, TextView tvRemarkCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etName = etName;
    this.etPhone = etPhone;
    this.etRemark = etRemark;
    this.niceSpinner = niceSpinner;
    this.rvDesc = rvDesc;
    this.tvNext = tvNext;
    this.tvRegion = tvRegion;
    this.tvRemarkCount = tvRemarkCount;
  }
}
