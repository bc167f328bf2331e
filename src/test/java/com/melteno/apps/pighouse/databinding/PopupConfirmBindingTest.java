/*
 * Inflates the confirm popup's layout with the app theme and checks that DataBinding binds it to
 * the generated class, with each field pointing at the view of the same id.
 */
package com.melteno.apps.pighouse.databinding;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.melteno.apps.pighouse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupConfirmBindingTest {

    @Test
    public void inflatedPopupIsBoundThroughTheMapperChain() {
        // ConfirmPopup inflates its layout and binds the root by the layout tag
        View root = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Pighouse))
                .inflate(R.layout.popup_confirm, null, false);
        // bind picks the binding class from the tag that the layout's root view carries.
        PopupConfirmBinding binding = DataBindingUtil.bind(root);

        assertTrue(binding instanceof PopupConfirmBindingImpl);
        // bind also stores the binding on the root, so a later lookup gives that same instance
        // rather than a new one.
        assertSame(binding, DataBindingUtil.getBinding(root));
        // assertSame compares the very view objects, not just that a view with the id exists.
        assertSame(root.findViewById(R.id.tvTitle), binding.tvTitle);
        assertSame(root.findViewById(R.id.tvDesc), binding.tvDesc);
        assertSame(root.findViewById(R.id.tvLeft), binding.tvLeft);
        assertSame(root.findViewById(R.id.tvRight), binding.tvRight);
        assertSame(root.findViewById(R.id.divider), binding.divider);
    }
}
