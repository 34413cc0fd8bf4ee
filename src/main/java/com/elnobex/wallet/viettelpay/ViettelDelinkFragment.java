/*
 * Shows the details of a linked account, passed in as a TokenDetails argument, and offers a
 * disconnect action. The token travels through the arguments bundle under TOKEN and is read back
 * in onCreate. initViews runs from onCreateView and uses the token to fill three labels and to
 * build the next screen when Disconnect is tapped.
 */
package com.elnobex.wallet.viettelpay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.elnobex.R;
import com.elnobex.data.network.model.wallet.TokenDetails;
import com.elnobex.utils.FragmentUtils;

public class ViettelDelinkFragment extends Fragment {

    private TextView tvPhone, tvTxnLimit, tvDailyLimit, tvTitle;
    private ImageView ivBack, ivClose;
    private AppCompatButton btnDisconnect;

    private View rootView;
    private TokenDetails token;


    public static ViettelDelinkFragment newInstance(TokenDetails token) {
        ViettelDelinkFragment fragment = new ViettelDelinkFragment();
        Bundle args = new Bundle();
        // Stored as a Parcelable, so the token is restored along with the arguments if the
        // fragment is recreated.
        args.putParcelable("TOKEN", token);
        fragment.setArguments(args);
        return fragment;
    }

    public ViettelDelinkFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            token = getArguments().getParcelable("TOKEN");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_viettel_delink, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentUtils.handleBackButtonPress(view, getActivity());
    }

    private void initViews() {
        tvPhone = rootView.findViewById(R.id.tvPhone);
        tvTxnLimit = rootView.findViewById(R.id.tvTxnLimit);
        tvDailyLimit = rootView.findViewById(R.id.tvDailyLimit);
        tvTitle = rootView.findViewById(R.id.tv_title);
        ivBack = rootView.findViewById(R.id.iv_back_arrow);
        ivClose = rootView.findViewById(R.id.iv_close_icon);

        tvTitle.setText(R.string.viettelpay);
        // Close ends the whole hosting activity, while the back arrow pops only this fragment.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });

        // Without a token, the three labels keep their layout text. Concatenating with an empty
        // string turns each value, whatever its type, into text.
        if (token != null){
            tvPhone.setText(token.phoneNumber+"");
            tvTxnLimit.setText(token.txnLimit+"");
            tvDailyLimit.setText(token.dailyLimit+"");
        }

        btnDisconnect = rootView.findViewById(R.id.btnDisconnect);
        // Disconnect opens ViettelPayLinkFragment with the stored phone number and true as its
        // second argument.
        btnDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.callNextFragment(getActivity(), ViettelPayLinkFragment
                        .newInstance(token.phoneNumber, true));
            }
        });

    }
}
