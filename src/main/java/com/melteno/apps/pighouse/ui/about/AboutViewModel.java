/*
 * Holds one LiveData string that starts with a fixed placeholder message and exposes it read-only
 * through getText.
 */
package com.melteno.apps.pighouse.ui.about;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class AboutViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public AboutViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("功能正在开发中...");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
