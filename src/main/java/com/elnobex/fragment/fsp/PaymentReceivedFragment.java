/*
 * Shows a payment-confirmation screen, logs a screen view, resets a countdown value to zero and,
 * one second later, moves the user on. Each factory method puts either a Provider under "PROVIDER"
 * or a SearchProviderResult under "status" into the arguments, and onViewCreated reads both keys
 * back, so one of the two fields is null. The delayed task picks where to go from the host
 * activity's doctor ID. With no ID it reopens the provider search and passes the search result;
 * otherwise it opens the home screen with a booking request and the provider.
 */
package com.elnobex.fragment.fsp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnobex.FSPFragmentHelper;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.activity.consult.SearchProviderActivity;
import com.elnobex.data.network.model.SearchProviderResult;
import com.elnobex.data.network.model.appointment.Provider;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;

public class PaymentReceivedFragment extends BaseFSPFragment {
    private FSPFragmentHelper fspFragmentHelper;
    /**
     * Filled only from the "status" argument, so it is null when the fragment was built with a
     * Provider.
     */
    private SearchProviderResult searchProvider;
    /**
     * Filled only from the "PROVIDER" argument, so it is null when the fragment was built with a
     * SearchProviderResult.
     */
    private Provider provider;
    TextView payment_received_sub_title;
    @Override
    public int getMyViewResource() {
        return R.layout.fragment_payment_received;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        payment_received_sub_title = view.findViewById(R.id.payment_received_sub_title);
        // Read from the arguments, which a fragment the system recreates keeps.
        if (getArguments() != null) {
            provider = getArguments().getParcelable("PROVIDER");
            searchProvider = (SearchProviderResult) getArguments().getSerializable("status");
        }

        DAHelper.trackMixpanel("screenView","PaymentSuccess"); //Mixpanel


        // Sets the countdown value AppUtils keeps for this activity to 0L as soon as the
        // confirmation appears, before the navigation below is scheduled.
        AppUtils.setCountDownValue(getActivity(),0L);
        // new Handler() binds to the looper of the calling thread, the main thread here, so run()
        // may start activities; the 1000 ms delay keeps the confirmation visible for one second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have gone back, or the host closed, within that second.
                if (getView() == null) {
                    return;
                }
                // Stays null when the host is not an FSPActivity, which always sends the flow to
                // the search branch below.
                String doctorId = null;
                if(getActivity() instanceof FSPActivity){
                    FSPActivity fspActivity = (FSPActivity) getActivity();
                    doctorId = fspActivity.getDoctorID();
                }

                // With no doctor ID the search result goes back to the provider search; with an ID
                // the provider goes to the home screen for booking.
                if(doctorId ==null) {
                    Intent intent = new Intent(getActivity(), SearchProviderActivity.class);
                    intent.putExtra("JOIN_CALL", false);
                    intent.putExtra("status", searchProvider);
                    // CLEAR_TOP closes any activities above an existing SearchProviderActivity in
                    // the task, and finish() then closes the host as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }else{

                    Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                    intent.putExtra("BOOK_APPOINTMENT", true);
                    intent.putExtra("PROVIDER", provider);
                    // setFlags replaces any flags rather than adding to them; the host is not
                    // finished here, so it goes only if CLEAR_TOP removes it from above
                    // HomeScreenActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }

            }
        }, 1000);
    }


    @Override
    protected void getDAUserDetails() {

    }

    /**
     * Builds the fragment for the booking path; the provider is stored as a Parcelable under
     * "PROVIDER", the key that onViewCreated reads and that the HomeScreenActivity intent reuses.
     */
    public static PaymentReceivedFragment getInstance(FSPFragmentHelper fspFragmentHelper, Provider provider) {
        PaymentReceivedFragment fragment = new PaymentReceivedFragment();
        fragment.fspFragmentHelper = fspFragmentHelper;
        Bundle args = new Bundle();
        args.putParcelable("PROVIDER", provider);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the fragment for the search path; the result is stored as a Serializable under
     * "status", read back in onViewCreated and passed on unchanged to SearchProviderActivity.
     */
    public static PaymentReceivedFragment getInstance(FSPFragmentHelper fspFragmentHelper, SearchProviderResult searchProvider) {
        PaymentReceivedFragment fragment = new PaymentReceivedFragment();
        fragment.fspFragmentHelper = fspFragmentHelper;
        Bundle args = new Bundle();
        args.putSerializable("status", searchProvider);
        fragment.setArguments(args);
        return fragment;
    }
}
