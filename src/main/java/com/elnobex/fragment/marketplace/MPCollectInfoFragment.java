/*
 * Shows the same appointment sentence as the other confirmation screen, but without buttons or a
 * collection-type check. The factory stores day and time in the arguments, and onCreate reads
 * them. onCreateView inflates the layout and keeps the root view. onActivityCreated then binds the
 * text views and writes the sentence, naming today or tomorrow when the day matches and colouring
 * the day and time.
 */
package com.elnobex.fragment.marketplace;

import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.elnobex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MPCollectInfoFragment extends Fragment {

    private TextView tvDeliveryTime,tvSecondAns;
    private String day,time;
    private View rootView;
    private CardView notificationcardview;
    private Button btnNotification;



    /**
     * These keys must match the ones read in onCreate.
     */
    public static MPCollectInfoFragment newInstance(String day, String time) {
        MPCollectInfoFragment mpCollectInfoFragment = new MPCollectInfoFragment();
        Bundle args = new Bundle();
        args.putString("MEDICATION_DELIVERY_DAY", day);
        args.putString("MEDICATION_DELIVERY_TIME", time);
        mpCollectInfoFragment.setArguments(args);
        return mpCollectInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            day = getArguments().getString("MEDICATION_DELIVERY_DAY");
            time = getArguments().getString("MEDICATION_DELIVERY_TIME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mp_collectinfo, container, false);
        return rootView;
    }
    /**
     * Runs after onCreateView so rootView is set; setColorToText relies on the tvDeliveryTime
     * found here.
     */
    private void initView(){
        tvDeliveryTime = (TextView) rootView.findViewById(R.id.tv_medi_delivery_time);
        tvSecondAns = (TextView) rootView.findViewById(R.id.tv_medi_ans_two);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setColorToText();
    }



    /**
     * Replaces only strings in the dd-MMM-yyyy pattern with US month abbreviations that equal
     * today or the day after; anything else is returned as given.
     */
    private String getDayFromDate(String dateToConvert) {
        SimpleDateFormat curFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

        Calendar cal = Calendar.getInstance();
        String currentdate = curFormatter.format(cal.getTime());

        if (currentdate.equals(dateToConvert)) // Todat
            return getString(R.string.today);

        cal.add(Calendar.DAY_OF_YEAR, 1);
        String todayPlus1 = curFormatter.format(cal.getTime());

        if (todayPlus1.equals(dateToConvert)) // tommorrow
            return getString(R.string.tomorrow);
        return dateToConvert;
    }

    private void setColorToText() {
        String date = getDayFromDate(day);
        String hour= time;
        // The sentence before the date is 51 characters, so the date starts at 51, and the time
        // starts 4 characters (" at ") after the date ends. For a 9-character date and a
        // 5-character time the spans are 51 to 60 and 64 to 69.
        int start = 50;
        int colorPrimaryDateEndIdx=start+date.length()+1;
        int colorPrimaryTimeStartIdx=start+date.length()+2+3;
        int colorPrimaryTimeEndIdx=start+date.length()+2+hour.length()+3;
        tvDeliveryTime.setText("You've preferred appointment at DA Clinic to be on "+date+" at "+hour, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tvDeliveryTime.getText();
        spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)), start+1, colorPrimaryDateEndIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)), colorPrimaryTimeStartIdx, colorPrimaryTimeEndIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDeliveryTime.setText(spannable);
    }
}
