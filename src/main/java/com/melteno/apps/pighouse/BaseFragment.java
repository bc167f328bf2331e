package com.melteno.apps.pighouse;

import androidx.fragment.app.Fragment;

/**
 * 底部导航各页面的基类
 */
public class BaseFragment extends Fragment {
}
