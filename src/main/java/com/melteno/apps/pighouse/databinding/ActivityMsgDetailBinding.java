/*
 * Abstract data-binding class for the message detail layout. It exposes that layout's views,
 * mostly TextViews plus one LinearLayout and one RecyclerView, as public final non-null fields.
 * The constructor sets these fields once from references a subclass has already found. Because
 * they never change afterwards, a newly inflated layout needs a new binding object.
 */
package com.melteno.apps.pighouse.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityMsgDetailBinding extends StaticLayoutBinding {
  @NonNull
  public final TextView etName;

  @NonNull
  public final TextView etPhone;

  @NonNull
  public final TextView etRemark;

  @NonNull
  public final LinearLayout lytAttach;

  @NonNull
  public final RecyclerView rvDesc;

  @NonNull
  public final TextView tvCreateTime;

  @NonNull
  public final TextView tvRegion;

  @NonNull
  public final TextView tvReplay;

  @NonNull
  public final TextView tvReplyTime;

  @NonNull
  public final TextView tvType;

  protected ActivityMsgDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView etName, TextView etPhone, TextView etRemark, LinearLayout lytAttach, RecyclerView rvDesc, TextView tvCreateTime, TextView tvRegion, TextView tvReplay, TextView tvReplyTime, TextView tvType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etName = etName;
    this.etPhone = etPhone;
    this.etRemark = etRemark;
    this.lytAttach = lytAttach;
    this.rvDesc = rvDesc;
    this.tvCreateTime = tvCreateTime;
    this.tvRegion = tvRegion;
    this.tvReplay = tvReplay;
    this.tvReplyTime = tvReplyTime;
    this.tvType = tvType;
  }
}
