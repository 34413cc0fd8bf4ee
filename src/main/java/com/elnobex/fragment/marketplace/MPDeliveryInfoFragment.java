package com.elnobex.fragment.marketplace;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.elnobex.R;
import com.elnobex.marketplace.MarketplaceHomeMainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MPDeliveryInfoFragment extends Fragment {

    private TextView tvDeliveryTime,tvSecondAns;
    private String day,time,estimatedDate;
    private View rootView;
    private AppCompatButton btnContinueShopping;
    private CardView notificationcardview;
    private Button btnNotification;

    /**
     * Passing a null estimate is how callers select the day-and-time text instead.
     */
    public static MPDeliveryInfoFragment newInstance(String day, String time,String estimate) {
        MPDeliveryInfoFragment mpDeliveryInfoFragment = new MPDeliveryInfoFragment();
        Bundle args = new Bundle();
        args.putString("MEDICATION_DELIVERY_DAY", day);
        args.putString("MEDICATION_DELIVERY_TIME", time);
        args.putString("MEDICATION_DELIVERY_ESTIMATE", estimate);
        mpDeliveryInfoFragment.setArguments(args);
        return mpDeliveryInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            day = getArguments().getString("MEDICATION_DELIVERY_DAY");
            time = getArguments().getString("MEDICATION_DELIVERY_TIME");
            estimatedDate = getArguments().getString("MEDICATION_DELIVERY_ESTIMATE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mp_deliveryinfo, container, false);
        return rootView;
    }
    private void initView(){
        tvDeliveryTime = (TextView) rootView.findViewById(R.id.tv_medi_delivery_time);
        tvSecondAns = (TextView) rootView.findViewById(R.id.tv_medi_ans_two);
        btnContinueShopping = (AppCompatButton) rootView.findViewById(R.id.btnContinueShopping);
        btnContinueShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent(getActivity(), MarketplaceHomeMainActivity.class);
                // Brings an existing home activity in the task to the front and closes the screens
                // above it, rather than adding another copy.
                returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(returnIntent);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Order matters: a non-null estimate hides day and time even when both are set.
        if (estimatedDate != null) {
            setEstimatedText();
        } else if (day != null && time != null) {
            setColorToText();
        }
    }



    /**
     * Only dd-MMM-yyyy strings with US month abbreviations that equal today or tomorrow are
     * replaced; any other text passes through unchanged.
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

    private void setEstimatedText() {
        String title=getActivity().getResources().getString(R.string.estimated_delivery);
        String date = estimatedDate;


        // The title end includes the newline at index title.length(), so the black span covers the
        // title plus the line break, and the date begins right after it. For a 10-character title
        // and an 11-character date, black covers 0 to 11 and the date 11 to 22.
        int colorTitleEnd=title.length()+1;

        int colorEstimatedDateStart=title.length()+1;

        int colorEstimatedDateEnd=title.length()+date.length()+1;
        tvDeliveryTime.setText(title+"\n"+date, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tvDeliveryTime.getText();
        spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.black)), 0,colorTitleEnd , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)), colorEstimatedDateStart, colorEstimatedDateEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Inclusive-inclusive lets the bold grow if text is inserted at either edge of the date,
        // unlike the exclusive colour span over the same range.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), colorEstimatedDateStart, colorEstimatedDateEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvDeliveryTime.setText(spannable);
    }

    private void setColorToText() {

        String title=getActivity().getResources().getString(R.string.estimated_delivery);
        String date = getDayFromDate(day);
        String hour= time;

        // The date begins after the title and one space.
        int colorPrimaryDateStartIdx=title.length()+1;

        int colorPrimaryDateEndIdx=title.length()+date.length()+1;
        // The separator "  -  " is 5 characters, so the time starts 5 past the date end; it is
        // written as 3+3 because the date end already counts the single space. With a 10-character
        // title, an 11-character date and a 5-character time, the date spans 11 to 22 and the time
        // 27 to 32.
        int colorPrimaryTimeStartIdx=title.length()+date.length()+3+3;

        int colorPrimaryTimeEndIdx=title.length()+date.length()+3+hour.length()+3;
        // This separator must stay in step with the offsets computed above.
        tvDeliveryTime.setText(title+" "+date+"  -  "+hour, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tvDeliveryTime.getText();
        spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)), colorPrimaryDateStartIdx, colorPrimaryDateEndIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorPrimary)), colorPrimaryTimeStartIdx, colorPrimaryTimeEndIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDeliveryTime.setText(spannable);
    }
}
