/*
 * Lets the user enter a top-up amount in dong and, once it passes the range checks, confirms it
 * through ViettelRedirectDialogFragment. newInstance stores the initial amount in the arguments,
 * onCreate reads it back and initViews prefills the field from it. After each edit, the confirm
 * button is enabled only if the field has text. A click opens the dialog with this fragment as its
 * ViettelInterface, and showGateway, that interface's callback, pushes ViettelGatewayFragment with
 * the rounded amount. Keyboard hiding is reported to onVisibilityChanged, which moves focus off
 * the amount field.
 */
package com.elnobex.wallet.viettelpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elnobex.R;
import com.elnobex.activity.profile.WalletHomeActivity;
import com.elnobex.dialogs.ViettelRedirectDialogFragment;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.MoneyValueFilter;

import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GatewayTopupFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GatewayTopupFragment extends Fragment implements ViettelInterface, FragmentUtils.OnKeyboardVisibilityListener {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private boolean fromTopup;

    private View rootView;

    ImageView ivBackArrow;
    TextView tvTitle, error;
    private TextView tvSubtitle;
    ImageView ivCloseIcon;
    /**
     * The initial amount from the arguments. A value above zero prefills the field and enables the
     * confirm button; zero, or no arguments, leaves the field empty.
     */
    private double amount;
    private EditText amountEdit;
    private Button btnConfirm;

    public GatewayTopupFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param topup fromTopup.
     * @param amount initial top-up amount.
     * @return A new instance of fragment GatewayTopupFragment.
     */
    public static GatewayTopupFragment newInstance(boolean topup, double amount) {
        GatewayTopupFragment fragment = new GatewayTopupFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, topup);
        args.putDouble(ARG_PARAM2, amount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromTopup = getArguments().getBoolean(ARG_PARAM1);
            amount = getArguments().getDouble(ARG_PARAM2);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gateway_topup, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentUtils.handleBackButtonPress(view, getActivity());
        // Registers this fragment so keyboard show and hide events reach onVisibilityChanged.
        FragmentUtils.setKeyboardVisibilityListener(this, getActivity());
        DAHelper.trackMixpanel("screenView", "ViettelPayTopUp");
    }

    private void initViews() {
        error = rootView.findViewById(R.id.tvErrorTopup);
        ivBackArrow = rootView.findViewById(R.id.iv_back_arrow);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvSubtitle = rootView.findViewById(R.id.textView8);
        ivCloseIcon = rootView.findViewById(R.id.iv_close_icon);
        amountEdit = rootView.findViewById(R.id.amount_edit);
        // Formats the hint with Locale.US, passing the dong sign as its argument.
        amountEdit.setHint(String.format(Locale.US, getString(R.string.s_0_00), "đ"));
        btnConfirm = rootView.findViewById(R.id.btnConfirm);

        tvSubtitle.setText(getString(R.string.viettelgateway));

        amountEdit.setFilters(new InputFilter[]{new MoneyValueFilter()});

        if (amount > 0) {
            // Writes the double in Double's default string form, so 50000 prefills as "50000.0",
            // which the confirm handler parses back to 50000.
            amountEdit.setText(amount + "");
            btnConfirm.setEnabled(true);
            btnConfirm.setClickable(true);
            btnConfirm.setAlpha(1.0f);
        }

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit clears an earlier range error and restores the normal border.
                error.setVisibility(View.GONE);
                amountEdit.setBackgroundResource(R.drawable.turq_border_bg);
                // Turns a lone decimal point into "0." and moves the cursor to the end. That
                // setText fires this listener again with "0.", which no longer matches, so the
                // change does not repeat.
                if(amountEdit.getText().toString().equalsIgnoreCase(".")){
                    amountEdit.setText("0.");
                    amountEdit.setSelection(amountEdit.getText().length());

                }

                if (charSequence.length() == 0) {
                    btnConfirm.setEnabled(false);
                    btnConfirm.setClickable(false);
                    btnConfirm.setAlpha(0.5f);
                } else {
                    btnConfirm.setEnabled(true);
                    btnConfirm.setClickable(true);
                    btnConfirm.setAlpha(1.0f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is ignored. Both limits are inclusive: 49999 shows the minimum error
                // and 2000001 the maximum error, while 50000 and 2000000 both open the redirect
                // dialog. A value such as "0." parses to 0 and fails the minimum check.
                if (!TextUtils.isEmpty(amountEdit.getText().toString())) {
                    if (Double.parseDouble(amountEdit.getText().toString()) < 50000) {
                        amountEdit.setBackgroundResource(R.drawable.red_border_bg);

                        error.setText(getString(R.string.min_top_up_amt));
                        error.setVisibility(View.VISIBLE);
                    } else if (Double.parseDouble(amountEdit.getText().toString()) > 2000000) {
                        amountEdit.setBackgroundResource(R.drawable.red_border_bg);

                        error.setText(getString(R.string.max_error_dong));
                        error.setVisibility(View.VISIBLE);
                    } else {
                        // Passes this fragment as the ViettelInterface that the dialog can call
                        // back through showGateway, and shows the dialog under the tag "AA".
                        ViettelRedirectDialogFragment.newInstance(GatewayTopupFragment.this, false).show(getFragmentManager(), "AA");
                    }
                }
            }
        });

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null) {
                    KeyboardUtils.hideSoftInput(getActivity());
                    FragmentUtils.popBackStackFragment(getActivity());
                }
            }
        });

        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the flow by starting WalletHomeActivity with the current activity's
                // extras, when it has any, and then finishes this activity.
                if(getActivity() != null) {
                    KeyboardUtils.hideSoftInput(getActivity());
                    Intent intent = new Intent(getActivity(), WalletHomeActivity.class);
                    if(getActivity().getIntent().getExtras() != null) {
                        intent.putExtras(getActivity().getIntent().getExtras());
                    }
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void showGateway() {
        // Reads and parses the field again at call time, so the amount sent is whatever the field
        // holds when the callback runs, passed through AppUtils.round.
        FragmentUtils.callNextFragment(getActivity(), ViettelGatewayFragment.newInstance(AppUtils.round(Double.parseDouble(amountEdit.getText().toString()))));
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // When the keyboard hides, focus moves to the root view so the amount field no longer
        // holds it.
        if(!visible) {
            rootView.requestFocus();
        }
    }

}
