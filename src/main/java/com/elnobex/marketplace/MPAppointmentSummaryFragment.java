/*
 * Shows a read-only summary of an appointment choice (postal code, due date reformatted for
 * display, selected date) passed in through fragment arguments, and lets the user go back, close
 * the flow, edit or check out. Views are bound by ButterKnife in onCreateView and released in
 * onDestroyView, so onViewCreated runs between the two with bound fields. The cart item comes from
 * a hosting MPBookAppointmentActivity, and checkout forwards it with the appointment values to
 * MPPrescriptionPurchaseActivity.
 */
package com.elnobex.marketplace;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.R;
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.utils.DateUtils;
import com.elnobex.utils.FragmentUtils;

public class MPAppointmentSummaryFragment extends Fragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.iv_close_icon) ImageView ivCloseIcon;
    @BindView(R.id.tvPostalCode) TextView tvPostalCode;
    @BindView(R.id.tvDueDate) TextView tvDueDate;
    @BindView(R.id.tvPreferredDate) TextView tvPreferredDate;
    @BindView(R.id.btnEdit) AppCompatButton btnEdit;
    @BindView(R.id.btnCheckout) AppCompatButton btnCheckout;

    // the fragment initialization parameters
    private static final String ARG_POSTAL = "param1";
    /**
     * The keys only need to be distinct within the bundle; their numbers do not follow declaration
     * order, with the preferred date under param3 and the slot id under param4.
     */
    private static final String ARG_DUEDATE = "param2";
    private static final String ARG_SLOTID = "param4";
    private static final String ARG_PREFDATE = "param3";
    private static final String ARG_SELECTEDDATE = "param5";

    private String mPostalCode;
    private String mDueDate;
    private String mSlotId;
    private long mPrefDate;
    private String mSelectedDate;
    private CartItemDetail itemDetailsModel;
    Unbinder unbinder;

    public MPAppointmentSummaryFragment() {
        // Required empty public constructor
    }

    /**
     * Values travel in the arguments bundle rather than in fields so they survive the system
     * recreating the fragment through the empty constructor.
     */
    public static MPAppointmentSummaryFragment newInstance(String postalcode, String duedate, String slotId, long preferedDate,String selectedDate) {
        MPAppointmentSummaryFragment fragment = new MPAppointmentSummaryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_POSTAL, postalcode);
        args.putString(ARG_DUEDATE, duedate);
        args.putString(ARG_SLOTID, slotId);
        args.putString(ARG_SELECTEDDATE,selectedDate);
        args.putLong(ARG_PREFDATE, preferedDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every string stays null and mPrefDate stays 0.
        if (getArguments() != null) {
            mPostalCode = getArguments().getString(ARG_POSTAL);
            mDueDate = getArguments().getString(ARG_DUEDATE);
            mSlotId = getArguments().getString(ARG_SLOTID);
            mSelectedDate = getArguments().getString(ARG_SELECTEDDATE);
            mPrefDate = getArguments().getLong(ARG_PREFDATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mp_appointment_summary, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvTitle.setText(R.string.appointment_booking);
        tvPostalCode.setText(mPostalCode);
        // The due date is expected in yyyy-MM-dd and is shown as day, full month name and year;
        // the unformatted mDueDate is what checkout sends as SELECTED_DATE_API.
        tvDueDate.setText(DateUtils.formatDate(mDueDate, "yyyy-MM-dd", "dd MMMM yyyy"));
        tvPreferredDate.setText(mSelectedDate);

        // Under any other host itemDetailsModel stays null, and checkout starts the purchase
        // screen without extras.
        if (getActivity() instanceof MPBookAppointmentActivity)
            itemDetailsModel = ((MPBookAppointmentActivity)getActivity()).getItemDetails();

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish closes the whole booking activity, unlike the back arrow, which goes
                // through the activity's back handling.
                getActivity().finish();
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two pops leave both this summary and the screen before it, landing two steps
                // back in the flow.
                FragmentUtils.popBackStackFragment(getActivity());
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });

        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MPPrescriptionPurchaseActivity.class);
                // Every extra depends on the item being present; the slot, dates and postal code
                // are never sent on their own.
                if (itemDetailsModel != null) {
                    intent.putExtra("ITEM", itemDetailsModel);
                    intent.putExtra("SLOT_ID", mSlotId);
                    intent.putExtra("SELECTED_DATE", mSelectedDate);
                    intent.putExtra("SELECTED_DATE_API", mDueDate);
                    intent.putExtra("POSTAL_CODE", mPostalCode);
                }
                startActivity(intent);
            }
        });

    }
}
