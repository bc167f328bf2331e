/*
 * Keeps one LiveData string initialised to a fixed placeholder message and hands it out read-only
 * through getText.
 */
package com.melteno.apps.pighouse.ui.mine;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MineViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public MineViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("功能正在开发中...");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
