/*
 * A fragment that shows one membership's details together with a live clock and links to two
 * further screens. The details are group name, holder name, identification number, expiry and
 * claim limit, taken from a parcelable response. newInstance puts the response in the arguments
 * bundle, onCreate reads it back into mParam1, onCreateView inflates and binds the views, and
 * onViewCreated fills them through populateData. An inner Runnable posted on a Handler rewrites
 * the clock text once a second, with its first tick aligned to the next whole second. The clock
 * starts in onStart or onResume and stops in onPause.
 */
package com.elnobex.membership;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.membership.MembershipDetailResponse;
import com.elnobex.utils.FragmentUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MembershipAdeptHome extends Fragment {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which sets every
     * bound view field back to null.
     */
    Unbinder unbinder;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.service_item_subtitle_tv)
    TextView serviceItemSubtitleTv;
    @BindView(R.id.description_tv)
    TextView descriptionTv;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_title_group)
    TextView tvTitleGroup;
    @BindView(R.id.tv_groupname)
    TextView tvGroupname;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_title_ic)
    TextView tvTitleIc;
    @BindView(R.id.tv_icnumber)
    TextView tvIcnumber;
    @BindView(R.id.tv_title_expiry)
    TextView tvTitleExpiry;
    @BindView(R.id.tv_expiry)
    TextView tvExpiry;
    @BindView(R.id.tv_title_claim)
    TextView tvTitleClaim;
    @BindView(R.id.tv_claim)
    TextView tvClaim;
    @BindView(R.id.llyt)
    LinearLayout llyt;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    /**
     * Despite its name, this field holds the TextView with id rlyt_benefits, and clicking it opens
     * the medical benefits screen.
     */
    @BindView(R.id.rlyt_benefits)
    TextView rlytMedical;
    @BindView(R.id.rlyt_clinics)
    TextView rlytClinics;
    @BindView(R.id.holder)
    LinearLayout holder;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.time_card)
    CardView timeCard;
    @BindView(R.id.ll_ic)
    LinearLayout llIc;
    @BindView(R.id.ll_exp)
    LinearLayout llExp;
    @BindView(R.id.ll_claim)
    LinearLayout llClaim;

    /**
     * Read from the arguments in onCreate. populateData dereferences it without a check, so the
     * fragment has to be created through newInstance or otherwise carry ARG_PARAM1.
     */
    private MembershipDetailResponse mParam1;

    /**
     * Null until the first start and again after stopTimer, and replaced with a fresh task on each
     * start.
     */
    private UpdateClockViewTimeTask mTimerTask;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public MembershipAdeptHome() {
    }

    /**
     * Storing the response in the arguments bundle rather than a field lets it survive when the
     * system recreates the fragment.
     */
    public static MembershipAdeptHome newInstance(MembershipDetailResponse detailResponse) {
        MembershipAdeptHome fragment = new MembershipAdeptHome();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, detailResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mParam1 stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getParcelable(ARG_PARAM1);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_membership_adept_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        // INVISIBLE hides the close icon but keeps its space in the layout, unlike GONE.
        ivCloseIcon.setVisibility(View.INVISIBLE);
        tvTitle.setText(getString(R.string.membership).toUpperCase());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the bound fields are already set when populateData uses
        // them.
        populateData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Called from both onStart and onResume. The isRunning guard stops the second call from
     * queuing a second task.
     */
    private void startTimer() {
        if (!isRunning()) {
            mTimerTask = new UpdateClockViewTimeTask(tvTime);
            mTimerTask.start(millisUntilNextSecond());
        }
    }

    public static long millisUntilNextSecond() {
        // Milliseconds left in the current second. For example, a time ending in 250 ms gives 1000
        // - 250 = 750, and a remainder of 0 gives a full 1000.
        return 1000 - Calendar.getInstance().getTime().getTime() % 1000;
    }

    /**
     * Clears the task so the next startTimer builds a new one instead of restarting this instance.
     */
    private void stopTimer() {
        if (isRunning()) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private boolean isRunning() {
        return mTimerTask != null && mTimerTask.isRunning();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Together with the restart in onResume, this means the clock does not update while the
        // fragment is paused.
        stopTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        startTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    /**
     * An inner class rather than a static one, so run can call the fragment's getString.
     */
    public class UpdateClockViewTimeTask implements Runnable {
        private static final long REPEAT_MILLIS = 1000;

        /**
         * A Handler created without a looper posts to the thread that creates it. Here that is the
         * lifecycle callback's thread, so run may update the view.
         */
        private final Handler mHandler = new Handler();
        private TextView mTVTime;
        private SimpleDateFormat sdf;

        /**
         * Decides whether run posts itself again. cancel clears it so that a tick already in
         * progress does not reschedule.
         */
        private boolean mIsRunning;

        public UpdateClockViewTimeTask(TextView textViewTime) {
            mTVTime = textViewTime;
            // 24-hour hours, minutes and seconds, formatted with the default locale.
            sdf = new SimpleDateFormat("HH:mm:ss");

        }

        public boolean isRunning() {
            return mIsRunning;
        }

        /**
         * Ignored while running, so only one callback is ever pending.
         */
        public void start(long delay) {
            if (mIsRunning == false) {
                mIsRunning = true;
                mHandler.postDelayed(this, delay);
            }
        }

        public void cancel() {
            if (mIsRunning) {
                mIsRunning = false;
                // removeCallbacks drops a pending post. The cleared flag covers the case where run
                // is already executing.
                mHandler.removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            Date now = Calendar.getInstance().getTime();
            mTVTime.setText(getString(R.string.current_time_)+sdf.format(now));
            // The next tick is posted 1000 ms after this one finishes rather than at a wall-clock
            // boundary, so the initial alignment can slowly drift.
            if (isRunning()) {
                mHandler.postDelayed(this, REPEAT_MILLIS);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void populateData() {
        ivLogo.setImageResource(R.drawable.landing_da);
        tvGroupname.setText(mParam1.getGroupName());

        // Whether the expiry row is shown depends on the app-wide user group's expieryDate, while
        // the date shown comes from mParam1.getExpiryDate().
        if (!TextUtils.isEmpty(DAWApp.getInstance().getUserGroup().expieryDate)) {
            tvExpiry.setVisibility(View.VISIBLE);
            llExp.setVisibility(View.VISIBLE);
            tvTitleExpiry.setVisibility(View.VISIBLE);
            tvExpiry.setText(mParam1.getExpiryDate());
        } else {
            llExp.setVisibility(View.GONE);
            tvExpiry.setVisibility(View.GONE);
            tvTitleExpiry.setVisibility(View.GONE);
        }

        // The claim row appears only for a non-null, non-empty limit, shown as the app currency
        // followed directly by the limit: "$" and "500" give "$500".
        if(mParam1.getClaimLimit()!=null && !"".equals(mParam1.getClaimLimit())) {
            llClaim.setVisibility(View.VISIBLE);
            tvClaim.setText(String.format(Locale.US,"%s%s",DAWApp.getInstance().getCurrency(),mParam1.getClaimLimit()));
        }else{
            llClaim.setVisibility(View.GONE);
        }
        tvName.setText(mParam1.getName());
        // The identification row follows the same null-or-empty rule as the claim limit.
        if(mParam1.getIdentificationNum()!=null && !"".equals(mParam1.getIdentificationNum())) {
            llIc.setVisibility(View.VISIBLE);
            tvIcnumber.setText(mParam1.getIdentificationNum());
        }else{
            llIc.setVisibility(View.GONE);
        }

        rlytClinics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.callNextFragment(getActivity(), ClinicPartnerFragment.newInstance());
            }
        });

        rlytMedical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group type is read from mParam1 at click time and passed to the benefits
                // screen.
                FragmentUtils.callNextFragment(getActivity(), MedicalBenefitsFragment.newInstance(mParam1.getGroupType()));
            }
        });

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow uses the activity's normal back handling rather than managing
                // fragments itself.
                getActivity().onBackPressed();
            }
        });
    }
}
