/*
 * Keeps final references to three views of one layout, two TextViews and a RecyclerView. The
 * subclass finds these views and passes them to the constructor, so callers use fields rather than
 * id lookups.
 */
package com.melteno.apps.pighouse.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityPrivateCameraManagerBinding extends StaticLayoutBinding {
  @NonNull
  public final TextView lytEmpty;

  @NonNull
  public final RecyclerView rvCamera;

  @NonNull
  public final TextView tvMore;

  protected ActivityPrivateCameraManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView lytEmpty, RecyclerView rvCamera, TextView tvMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lytEmpty = lytEmpty;
    this.rvCamera = rvCamera;
    this.tvMore = tvMore;
  }
}
