/*
 * Shows the booking slots passed in through the arguments and lets the user pick one before moving
 * on to the summary screen. newInstance packs the slots, postal code and due date into a bundle,
 * and onCreate reads them back. onCreateView binds the views, and onViewCreated wires the header,
 * the link text, the slot list and the buttons. The adapter reports a pick through onSlotSelected,
 * which stores the slot id, time and date and enables the confirm button. The confirm click
 * forwards those three values, plus the postal code and due date, to MPAppointmentSummaryFragment.
 */
package com.elnobex.marketplace;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.R;
import com.elnobex.adapters.BookingSlotAdapter;
import com.elnobex.data.network.model.marketplacev2.BookingSlots;
import com.elnobex.utils.FragmentUtils;

import java.util.ArrayList;

public class MPConfirmAppointmentFragment extends Fragment implements BookingSlotAdapter.BookingSlotClickListener {

    /**
     * Bundle keys shared by newInstance and onCreate, so both must use the same constants for the
     * values to round-trip.
     */
    private static final String ARG_SLOTS = "param1";
    private static final String ARG_POSTAL = "param2";
    private static final String ARG_DUEDATE = "param3";
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.textView2)
    TextView tvLink;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.btnBack)
    AppCompatButton btnBack;
    @BindView(R.id.container_empty)
    ConstraintLayout container_empty;
    @BindView(R.id.container_slots)
    ConstraintLayout container_slots;
    @BindView(R.id.rcv)
    RecyclerView rcv;
    @BindView(R.id.btnConfirm)
    AppCompatButton btnConfirm;
    Unbinder unbinder;

    /**
     * Stays null if the fragment has no arguments or the slots key is absent; onViewCreated then
     * shows the empty state.
     */
    private ArrayList<BookingSlots> mSlots;
    private String mPostalCode,mDueDate;
    /**
     * Set only in onSlotSelected; until the first pick they are null and mPreferredDate is 0, and
     * those are the values confirm would forward.
     */
    private String mSlotId, mSelectedDate;
    private long mPreferredDate;

    public MPConfirmAppointmentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param data the available booking slots.
     * @param postalCode the postal code.
     * @param dueDate the due date.
     * @return A new instance of fragment MPConfirmAppointmentFragment.
     */
    public static MPConfirmAppointmentFragment newInstance(ArrayList<BookingSlots> data,String postalCode,String dueDate) {
        MPConfirmAppointmentFragment fragment = new MPConfirmAppointmentFragment();
        Bundle args = new Bundle();
        // Values go into the arguments bundle rather than constructor parameters, because Android
        // re-creates fragments through the empty constructor and restores only the bundle.
        args.putParcelableArrayList(ARG_SLOTS, data);
        args.putString(ARG_POSTAL,postalCode);
        args.putString(ARG_DUEDATE,dueDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the plain constructor, and then
        // all three fields keep their defaults.
        if (getArguments() != null) {
            mSlots = getArguments().getParcelableArrayList(ARG_SLOTS);
            mPostalCode = getArguments().getString(ARG_POSTAL);
            mDueDate = getArguments().getString(ARG_DUEDATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mp_confirm_appointment, container, false);
        // Fills every @BindView field from the inflated view; the returned Unbinder is kept so
        // onDestroyView can release those references.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvTitle.setText(R.string.appointment_booking);

        // Remove the underline from links in the clinic outlet text
        Spannable spans = (Spannable) Html.fromHtml(getString(R.string.da_clinic_outlet_directly));
        // Each URLSpan gets an UnderlineSpan over the same start and end, whose updateDrawState
        // turns underlining off. The URLSpan itself stays in place, so the link still opens on
        // tap.
        for (URLSpan u : spans.getSpans(0, spans.length(), URLSpan.class)) {
            spans.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint tp) {
                    tp.setUnderlineText(false);
                }
            }, spans.getSpanStart(u), spans.getSpanEnd(u), 0);
        }
        tvLink.setText(spans);
        // Without LinkMovementMethod the TextView does not route taps to the URL spans, so the
        // links would not react.
        tvLink.setMovementMethod(LinkMovementMethod.getInstance());

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow goes through the activity's normal back handling, while the close icon
                // below ends the whole activity in one step.
                getActivity().onBackPressed();
            }
        });

        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        rcv.setLayoutManager(new LinearLayoutManager(getContext()));

        // A null or empty list gets no adapter; the slot container is hidden and the empty-state
        // container shown in its place.
        if(mSlots != null && mSlots.size() > 0){
            BookingSlotAdapter adapter = new BookingSlotAdapter(getActivity(), mSlots,this);
            rcv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        else{
            container_slots.setVisibility(View.GONE);
            container_empty.setVisibility(View.VISIBLE);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the back arrow, this button pops the fragment back stack through
                // FragmentUtils.
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the summary fragment from the stored arguments and the last picked slot,
                // then adds it through FragmentUtils.
                Fragment nextFragment = MPAppointmentSummaryFragment.newInstance(mPostalCode,mDueDate,mSlotId,mPreferredDate,mSelectedDate);
                FragmentUtils.cacheAddNextFragment(getActivity(),nextFragment);
            }
        });


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view references; any view field read after this point is null.
        unbinder.unbind();
    }

    @Override
    public void onSlotSelected(String id,long time,String date) {
        mSlotId = id;
        mPreferredDate = time;
        mSelectedDate = date;
        btnConfirm.setEnabled(true);
        // Full opacity, set together with setEnabled(true), marks the confirm button as active
        // once a slot exists.
        btnConfirm.setAlpha(1.0f);
    }
}
