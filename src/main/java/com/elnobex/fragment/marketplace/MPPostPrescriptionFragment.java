/*
 * Inflates fragment_mppost_prescription and returns it with no listeners or data bound.
 */
package com.elnobex.fragment.marketplace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elnobex.R;

public class MPPostPrescriptionFragment extends Fragment  {


    public MPPostPrescriptionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mppost_prescription, container, false);


        return view;
    }
}
