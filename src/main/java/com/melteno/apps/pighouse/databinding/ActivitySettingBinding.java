/*
 * Holds final references to three TextViews of one layout. The subclass finds them once and passes
 * them to the constructor, so callers can use these fields directly.
 */
package com.melteno.apps.pighouse.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;

public abstract class ActivitySettingBinding extends StaticLayoutBinding {
  @NonNull
  public final TextView llBack;

  @NonNull
  public final TextView lytLogout;

  @NonNull
  public final TextView lytWriteOff;

  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView llBack, TextView lytLogout, TextView lytWriteOff) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llBack = llBack;
    this.lytLogout = lytLogout;
    this.lytWriteOff = lytWriteOff;
  }
}
