/*
 * Stores final references to an ImageView, a TextView and a SwipeRecyclerView from one layout. A
 * subclass looks these views up once and supplies them through the constructor, so they never
 * change afterwards.
 */
package com.melteno.apps.pighouse.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public abstract class ActivityPrivateCameraOathBinding extends StaticLayoutBinding {
  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final TextView lytEmpty;

  @NonNull
  public final SwipeRecyclerView rvCamera;

  protected ActivityPrivateCameraOathBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAdd, TextView lytEmpty, SwipeRecyclerView rvCamera) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAdd = ivAdd;
    this.lytEmpty = lytEmpty;
    this.rvCamera = rvCamera;
  }
}
