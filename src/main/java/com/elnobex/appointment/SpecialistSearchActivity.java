/*
 * Lets the user pick gender, price, availability and time-of-day search filters, then sends the
 * picks back as a local broadcast. Earlier picks arrive as intent extras and are looked up by
 * index in value arrays whose slots line up with the label arrays. Each row is drawn by a populate
 * method that records the picked value and rebuilds the row's tags. Apply broadcasts
 * "SEARCH_FILTER" with the four values and closes the screen. The cross button opens a dialog that
 * either returns to the home screen or keeps the user here.
 */
package com.elnobex.appointment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.data.network.model.specialist.SpecialistType;
import com.elnobex.data.network.model.specialist.Type;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.views.tagView.Tag;
import com.elnobex.views.tagView.TagView;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Implements View.OnClickListener only for the buttons of the confirmation dialog built in
 * closeProcess.
 */
public class SpecialistSearchActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_cross)
    LinearLayout llCross;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tagviewGender)
    TagView tagviewGender;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    @BindView(R.id.tagviewPrice)
    TagView tagviewPrice;
    @BindView(R.id.tagviewAvailability)
    TagView tagviewAvailability;
    @BindView(R.id.tagviewDay)
    TagView tagviewDay;
    @BindView(R.id.btnApply)
    Button btnApply;

    /**
     * Created by closeProcess; onClick uses it, so the dialog handlers rely on closeProcess having
     * run first.
     */
    private Dialog confirmationDialog;

    /**
     * Labels and values are parallel: slot i of genderArr names the value in slot i of genderEnum,
     * and slot 0 maps to null, which means no filter.
     */
    private String[] genderArr = new String[]{"Both", "Male", "Female"};
    private String[] genderEnum = new String[]{null, "MALE", "FEMALE"};
    /**
     * These defaults are replaced in initViews when the price row is enabled; otherwise the price
     * row is never populated.
     */
    private String[] priceArr = new String[]{" All ", " $90 ", "$120"};
    private String[] priceEnum = new String[]{null, "50 ", "90", "120"};
    /**
     * Same parallel layout as gender: "Everyday" at slot 0 sends null, "Today" at slot 1 sends
     * "TODAY".
     */
    private String[] availabilityArr = new String[]{"Everyday", "Today", "Tomorrow", "Weekday", "Saturday", "Sunday", "2 weeks", "1 month", "2 months", "3 months"};
    private String[] availabilityEnum = new String[]{null, "TODAY", "TOMORROW", "WEEKDAY", "SATURDAY", "SUNDAY", "TWO_WEEK", "ONE_MONTH", "TWO_MONTH", "THREE_MONTH"};
    /**
     * dayArr is replaced by a string resource in initViews, so that resource must keep the order
     * of dayEnum.
     */
    private String[] dayArr = new String[]{"All day", "Morning", "Afternoon", "Evening"};
    private String[] dayEnum = new String[]{null, "MORNING", "AFTERNOON", "EVENING"};

    /**
     * Hold value strings, not labels: null for each row's first option. They are set from the
     * intent, changed by the populate methods, and sent on Apply.
     */
    private String selectedGender, selectedAvailability, selectedPrice, selectedDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialist_search);
        ButterKnife.bind(this);
        hideActionBar();
        tvTitle.setText(R.string.search_filter);

        // A missing extra gives null, and ArrayUtils.indexOf(genderEnum, null) returns 0, so the
        // first option ("Both") starts selected. A value not in the array gives -1, the populate
        // guard skips it, and the row stays empty while the extra value is kept.
        selectedGender = getIntent().getStringExtra("GENDER");
        selectedPrice = getIntent().getStringExtra("PRICE");
        selectedAvailability = getIntent().getStringExtra("AVAILABILITY");
        selectedDay = getIntent().getStringExtra("DAY");

        // initViews reads the fields set just above and the views bound by ButterKnife, so it must
        // run after both.
        initViews();

        DAHelper.trackMixpanel("screenView", "FilterSpecialist");
    }

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @OnClick(R.id.ll_back)
    void closeScreen(View view) {
        finish();
    }

    @OnClick(R.id.ll_cross)
    void closeProcess() {
        // A full-screen dialog with a tinted background stands in for the confirmation overlay;
        // tapping outside or pressing back cancels it because it is cancelable.
        confirmationDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fsp_dialog_background)));
        confirmationDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        confirmationDialog.setCancelable(true);
        confirmationDialog.setContentView(R.layout.fsp_dialog);
        Button continueButton = (Button) confirmationDialog.findViewById(R.id.fsp_dialog_btn_continue);
        Button cancelButton = (Button) confirmationDialog.findViewById(R.id.fsp_dialog_btn_cancel);
        ImageView cancelIV = (ImageView) confirmationDialog.findViewById(R.id.fsp_dialog_cancel_iv);
        cancelButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        cancelIV.setOnClickListener(this);
        confirmationDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the three dialog views are dispatched here; any other id falls through with no
        // effect.
        switch (v.getId()) {
            case R.id.fsp_dialog_btn_cancel:
            case R.id.fsp_dialog_cancel_iv:
                // With FLAG_ACTIVITY_CLEAR_TOP, if HomeScreenActivity is already in the task, the
                // activities above it are removed. The dialog is then dismissed and this screen
                // finished.
                Intent intent = new Intent(SpecialistSearchActivity.this, HomeScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                confirmationDialog.dismiss();
                finish();
                break;
            case R.id.fsp_dialog_btn_continue:
                // Continue only closes the dialog, so the user stays on the filter screen with the
                // current picks.
                confirmationDialog.cancel();
                break;
        }
    }

    private void initViews() {
        // The gender and day labels come from resources so they can be localised. The value arrays
        // stay fixed, so their index alignment depends on the resource order.
        genderArr = getResources().getStringArray(R.array.gender_array);
        dayArr = getResources().getStringArray(R.array.day_array);

        int selectedPosition = ArrayUtils.indexOf(genderEnum, selectedGender);
        populateGender(selectedPosition);

        SpecialistType specialistType = DAWApp.getInstance().getSpecialistType();
        // The price row appears only when the specialist type enables it and the chosen type has
        // consult prices. Otherwise tvPrice and tagviewPrice keep their layout visibility, and
        // selectedPrice keeps whatever the intent supplied.
        if (specialistType != null && specialistType.isPriceFilterDisplayed()) {
            Type selectedBookingType = DAWApp.getInstance().getSelectedType();
            if (selectedBookingType != null && selectedBookingType.getConsultPrices() != null) {
                // One extra slot reserves index 0 for "All" with a null value. For prices [90.0,
                // 120.0] the labels become [All, formatted 90, formatted 120] and the values
                // become [null, "90.0", "120.0"].
                String[] allConsultPrice = new String[selectedBookingType.getConsultPrices().size() + 1];
                String[] allPrice = new String[selectedBookingType.getConsultPrices().size() + 1];
                allConsultPrice[0] = getString(R.string.all);
                allPrice[0] = null;
                int index = 1;
                String currency = DAWApp.getInstance().getCurrency();
                for (Double consultPrice : selectedBookingType.getConsultPrices()) {
                    allConsultPrice[index] = AppUtils.getAmountForLocale(currency, consultPrice);
                    // Double.toString gives forms like "90.0", so a PRICE extra must use that
                    // exact form to be found again by indexOf below.
                    allPrice[index] = consultPrice.toString();
                    index++;
                }
                priceArr = allConsultPrice;
                priceEnum = allPrice;

                tvPrice.setVisibility(View.VISIBLE);
                tagviewPrice.setVisibility(View.VISIBLE);
                selectedPosition = ArrayUtils.indexOf(priceEnum, selectedPrice);
                populatePrice(selectedPosition);
            }
        }

        selectedPosition = ArrayUtils.indexOf(availabilityEnum, selectedAvailability);
        populateAvailability(selectedPosition);

        selectedPosition = ArrayUtils.indexOf(dayEnum, selectedDay);
        populateDays(selectedPosition);

        // The position reported by a tag view is used directly as the index into that row's value
        // array, so each row's tag order must match its array.
        tagviewGender.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(com.elnobex.views.tagView.Tag tag, int position) {
                populateGender(position);
            }
        });

        tagviewPrice.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(com.elnobex.views.tagView.Tag tag, int position) {
                populatePrice(position);
            }
        });

        tagviewAvailability.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(com.elnobex.views.tagView.Tag tag, int position) {
                populateAvailability(position);
            }
        });

        tagviewDay.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(com.elnobex.views.tagView.Tag tag, int position) {
                populateDays(position);
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sent through LocalBroadcastManager, so only receivers registered in this app
                // process for "SEARCH_FILTER" get it. A row left on its first option sends a null
                // extra.
                Intent intent = new Intent("SEARCH_FILTER");
                intent.putExtra("GENDER", selectedGender);
                intent.putExtra("AVAILABILITY", selectedAvailability);
                intent.putExtra("PRICE", selectedPrice);
                intent.putExtra("DAY", selectedDay);
                LocalBroadcastManager.getInstance(SpecialistSearchActivity.this).sendBroadcast(intent);
                finish();
            }
        });
    }

    /**
     * Ignores any index outside genderEnum, including -1 from a failed lookup. Otherwise it stores
     * the value and rebuilds every tag: the tag at index gets false as its second argument, the
     * rest get true, and none can be deleted.
     */
    private void populateGender(int index) {
        if (index >= 0 && index < genderEnum.length) {
            selectedGender = genderEnum[index];
            tagviewGender.removeAll();

            int i = 0;
            for (String gender : genderArr) {
                Tag tag;
                if (i == index) {
                    tag = new Tag(gender, false);
                } else {
                    tag = new Tag(gender, true);
                }
                tag.setDeletable(false);
                i++;
                tagviewGender.addTag(tag);
            }
        }
    }

    /**
     * Same scheme as populateGender. The bound is checked against priceEnum, while the tags are
     * built from priceArr.
     */
    private void populatePrice(int index) {
        if (index >= 0 && index < priceEnum.length) {
            selectedPrice = priceEnum[index];
            tagviewPrice.removeAll();

            int i = 0;
            for (String price : priceArr) {
                Tag tag;
                if (i == index) {
                    tag = new Tag(price, false);
                } else {
                    tag = new Tag(price, true);
                }
                tag.setDeletable(false);
                i++;
                tagviewPrice.addTag(tag);
            }
        }
    }

    /**
     * Same scheme as populateGender, applied to the availability row.
     */
    private void populateAvailability(int index) {
        if (index >= 0 && index < availabilityEnum.length) {
            selectedAvailability = availabilityEnum[index];
            tagviewAvailability.removeAll();

            int i = 0;
            for (String availability : availabilityArr) {
                Tag tag;
                if (i == index) {
                    tag = new Tag(availability, false);
                } else {
                    tag = new Tag(availability, true);
                }
                tag.setDeletable(false);
                i++;
                tagviewAvailability.addTag(tag);
            }
        }
    }

    /**
     * Same scheme as populateGender, applied to the time-of-day row.
     */
    private void populateDays(int index) {
        if (index >= 0 && index < dayEnum.length) {
            selectedDay = dayEnum[index];
            tagviewDay.removeAll();

            int i = 0;
            for (String day : dayArr) {
                Tag tag;
                if (i == index) {
                    tag = new Tag(day, false);
                } else {
                    tag = new Tag(day, true);
                }
                tag.setDeletable(false);
                i++;
                tagviewDay.addTag(tag);
            }
        }
    }
}
