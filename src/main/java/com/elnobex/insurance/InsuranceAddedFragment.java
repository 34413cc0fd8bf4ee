package com.elnobex.insurance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnobex.R;
import com.elnobex.utils.DAHelper;

/**
 * The last step of linking an insurer: tells the user that the insurance is now on their profile.
 * The insurer screens open it once setCurrentInsuranceProvider answers SUCCESS; Done or the close
 * icon ends the insurance screen and returns to where it was opened from.
 */
public class InsuranceAddedFragment extends Fragment {

    ImageView ivCloseIcon;
    TextView tvTitle;
    TextView tvMessage;
    Button btnDone;

    public InsuranceAddedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_insurance_added, container, false);
        ivCloseIcon = v.findViewById(R.id.iv_close_icon);
        tvTitle = v.findViewById(R.id.tv_title);
        tvMessage = v.findViewById(R.id.tv_message);
        btnDone = v.findViewById(R.id.btnDone);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DAHelper.trackMixpanel("screenView", "InsuranceAdded");
        tvTitle.setText(R.string.insurance_added_title);
        tvMessage.setText(R.string.insurance_added_message);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        };
        ivCloseIcon.setOnClickListener(close);
        btnDone.setOnClickListener(close);
    }
}
