/*
 * ViewModel exposing one fixed placeholder text as read-only LiveData; the value is set in the
 * constructor and nothing in the class changes it.
 */
package com.melteno.apps.pighouse.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public HomeViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("功能正在开发中...");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
