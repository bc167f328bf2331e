/*
 * Fragment that shows a fixed about screen inflated from its layout. While building the view it
 * obtains an AboutViewModel scoped to itself, but the model's text is not read here.
 */
package com.melteno.apps.pighouse.ui.about;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.melteno.apps.pighouse.R;

public class AboutFragment extends Fragment {

    private AboutViewModel aboutViewModel;

    public AboutFragment(){

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // ViewModelProvider(this) returns the same model instance across configuration changes for
        // as long as this fragment's owner lives.
        aboutViewModel =
                new ViewModelProvider(this).get(AboutViewModel.class);
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
