/*
 * Robolectric test that starts AppBackEnd and opens MainActivity on the About tab through
 * MineSteps. It checks that the activity holds an AboutFragment and that AppStart.describe of the
 * screen contains the page's fixed text.
 */
package com.melteno.apps.pighouse;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melteno.apps.pighouse.ui.about.AboutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.AppBackEnd;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Test
    public void aboutTabOpensItsPage() {
        MainActivity main = MineSteps.startOnTab(AppBackEnd.start(), "13800000001", R.id.navigation_about).get();
        assertNotNull(main.getFragment(AboutFragment.class));
        assertTrue(AppStart.describe(main).contains("功能正在开发中..."));
    }
}
