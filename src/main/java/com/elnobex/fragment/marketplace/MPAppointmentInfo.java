/*
 * Shows a confirmation screen for a chosen appointment day and time. The factory packs the day and
 * time into the fragment arguments, and onCreate reads them back. onCreateView inflates the layout
 * and keeps the root view, then onActivityCreated binds the views and writes the sentence. The
 * sentence names the day as today or tomorrow when it matches, and colours the day and time parts.
 * An extra question and answer appear only when the app-wide collection type is self collect, and
 * a button returns to the marketplace home screen.
 */
package com.elnobex.fragment.marketplace;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.marketplace.MarketplaceHomeMainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MPAppointmentInfo extends Fragment {

    private TextView tvDeliveryTime,tvMediAnsOne,tvMediAnsTwo,tvMediQuesTwo;
    private String day,time;
    private View rootView;
    private AppCompatButton btnContinueShopping;
    private CardView notificationcardview;
    private Button btnNotification;



    /**
     * The keys written here must match the ones onCreate reads; either value may be null, which
     * setColorToText turns into empty text.
     */
    public static MPAppointmentInfo newInstance(String day, String time) {
        MPAppointmentInfo mpDeliveryInfoFragment = new MPAppointmentInfo();
        Bundle args = new Bundle();
        args.putString("MEDICATION_DELIVERY_DAY", day);
        args.putString("MEDICATION_DELIVERY_TIME", time);
        mpDeliveryInfoFragment.setArguments(args);
        return mpDeliveryInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment is created without this factory, and then
        // both fields stay null.
        if (getArguments() != null) {
            day = getArguments().getString("MEDICATION_DELIVERY_DAY");
            time = getArguments().getString("MEDICATION_DELIVERY_TIME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mpappointment_info, container, false);
        return rootView;
    }
    /**
     * Needs rootView from onCreateView, so it is called from onActivityCreated, after the view
     * exists.
     */
    private void initView(){
        tvDeliveryTime = (TextView) rootView.findViewById(R.id.tv_medi_delivery_time);
        tvMediAnsOne = (TextView) rootView.findViewById(R.id.tv_medi_ans_one);
        tvMediAnsTwo = (TextView) rootView.findViewById(R.id.tv_medi_ans_two);
        tvMediQuesTwo = (TextView) rootView.findViewById(R.id.tv_medi_ques_two);
        // The constant is the receiver of equals, so a null collection type falls to the else
        // branch instead of throwing.
        if("SELF_COLLECT".equals(DAWApp.getInstance().getServiceDeliveryCollectionType())) {
            tvMediAnsOne.setText(getString(R.string.you_will_receive_email_shortly));
            tvMediAnsTwo.setVisibility(View.VISIBLE);
            tvMediQuesTwo.setVisibility(View.VISIBLE);
        }else{
            tvMediAnsTwo.setVisibility(View.GONE);
            tvMediQuesTwo.setVisibility(View.GONE);
        }
        btnContinueShopping = (AppCompatButton) rootView.findViewById(R.id.btnContinueShopping);
        btnContinueShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent(getActivity(), MarketplaceHomeMainActivity.class);
                // CLEAR_TOP brings an existing home activity in the task to the front and closes
                // the screens above it, instead of stacking another copy.
                returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(returnIntent);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because setColorToText writes into the text view it finds.
        initView();
        setColorToText();
    }



    /**
     * Compares strings, not dates: the input matches only when it is written exactly in the
     * dd-MMM-yyyy pattern with US month abbreviations, and any other text comes back unchanged.
     */
    private String getDayFromDate(String dateToConvert) {
        SimpleDateFormat curFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

        Calendar cal = Calendar.getInstance();
        String currentdate = curFormatter.format(cal.getTime());

        if (currentdate.equals(dateToConvert)) // Todat
            return getString(R.string.today);

        // Adding to DAY_OF_YEAR rolls the month and year over, so on the last day of a year this
        // still yields the next year's first day.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        String todayPlus1 = curFormatter.format(cal.getTime());

        if (todayPlus1.equals(dateToConvert)) // tommorrow
            return getString(R.string.tomorrow);
        return dateToConvert;
    }

    private void setColorToText() {
        if(day == null || time == null){
            tvDeliveryTime.setText("");
            return;
        }
        String date = getDayFromDate(day);
        String hour= time;
        // The fixed sentence before the date is 51 characters long, so the date begins at start+1.
        // With an 11-character date and a 5-character time, the date is coloured over 51 to 62
        // and, after the 4 characters of " at ", the time over 66 to 71. Changing the sentence
        // means changing start.
        int start = 50;
        int colorPrimaryDateEndIdx=start+date.length()+1;
        int colorPrimaryTimeStartIdx=start+date.length()+2+3;
        int colorPrimaryTimeEndIdx=start+date.length()+2+hour.length()+3;
        tvDeliveryTime.setText("You've preferred appointment at DA Clinic to be on "+date+" at "+hour, TextView.BufferType.SPANNABLE);
        // The SPANNABLE buffer type passed to setText is what lets getText be cast to Spannable
        // here.
        Spannable spannable = (Spannable)tvDeliveryTime.getText();
        spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)), start+1, colorPrimaryDateEndIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)), colorPrimaryTimeStartIdx, colorPrimaryTimeEndIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDeliveryTime.setText(spannable);
    }
}
