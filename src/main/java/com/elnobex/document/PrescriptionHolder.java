/*
 * Binds one prescription record into a recycled list row, filling a price summary, a
 * per-medication listing, payment method, delivery details and a pharmacy self-collect panel.
 * setItemView is the entry point. It parses the amounts, fills the headline prices and calls
 * showListing, which inflates one child row per medication into prescription_container. It then
 * chooses which blocks are visible from the payment provider, the delivery and self-collection
 * details and the app-wide country from DAWApp. The private text helpers build spannable strings
 * that colour and bold only the variable part, and the date and time helpers turn strings in the
 * form day-month-year hour:minute into display text.
 */
package com.elnobex.document;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.utils.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.SupportMapFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PrescriptionHolder extends RecyclerView.ViewHolder {
    CardView cardView;
    LinearLayout ll_payment_info;
    View line1, line2;
    TextView txt_header, txt_total, txt_total_price, txt_header_price;
    ImageView img_expand;
    LinearLayout prescription_container;
    LinearLayout lyt_admin_fee;
    TextView tvSubTotal;
    TextView tvAdminFee;
    LinearLayout lyt_claim;
    TextView tvClaimable;
    TextView tvAdminFeeLbl;
    Button txt_buy_medication;
    TextView txt_paid_name;
    ImageView img_card_type;
    TextView txt_delivery_address1, txt_delivery_address2, txt_delivery_address3;
    SimpleDraweeView img_clinic;
    TextView txt_clinic_name, txt_clinic_address, txt_opening_time, txt_paid_label;
    LinearLayout ll_delivery, ll_clinic_info;
    TextView txt_verification_code;
    TextView txt_delivery_time;
    TextView txt_hotline, txt_hours;
    RelativeLayout rlyt_call, rlyt_directions;
    ImageView imgCall, imgDirection;
    /**
     * Looked up from the hosting activity's fragment manager rather than from the row view, so it
     * refers to a single map fragment shared by the activity, not one per row.
     */
    SupportMapFragment mapFragment;
    View divider;
    TextView text_self_collect_verification;
    TextView text_self_collect_info;
    TextView text_medication_collected;
    /**
     * Holds the country passed to the most recent setItemView call; the country-specific branches
     * in this class read DAWApp's country instead.
     */
    String consultCountry;
    /**
     * Used for string and colour resources, layout inflation and starting dial, email and maps
     * activities from the click handlers.
     */
    private Context context;

    /**
     * The context must be an AppCompatActivity, because the map lookup at the end casts it. Any
     * other context throws ClassCastException while the holder is being built.
     */
    public PrescriptionHolder(View view, Context context) {
        super(view);
        this.context = context;
        cardView = view.findViewById(R.id.cardview);
        ll_payment_info = view.findViewById(R.id.ll_payment_info);
        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        txt_header = view.findViewById(R.id.txt_header);
        txt_total = view.findViewById(R.id.txt_total);
        txt_total_price = view.findViewById(R.id.txt_total_price);
        txt_header_price = view.findViewById(R.id.txt_header_price);
        img_expand = view.findViewById(R.id.img_expand);
        prescription_container = view.findViewById(R.id.prescription_container);
        lyt_admin_fee = view.findViewById(R.id.lyt_admin_fee);
        tvSubTotal = view.findViewById(R.id.tvSubTotal);
        tvAdminFee = view.findViewById(R.id.tvAdminFee);
        lyt_claim = view.findViewById(R.id.lyt_claim);
        tvAdminFeeLbl = view.findViewById(R.id.tvAdminFeeLbl);
        tvClaimable = view.findViewById(R.id.tvClaimable);
        txt_buy_medication = view.findViewById(R.id.txt_buy_medication);

        txt_paid_label = view.findViewById(R.id.txt_paid_label);
        txt_paid_name = view.findViewById(R.id.txt_paid_name);
        img_card_type = view.findViewById(R.id.img_card_type);

        txt_delivery_address1 = view.findViewById(R.id.txt_delivery_address1);
        txt_delivery_address2 = view.findViewById(R.id.txt_delivery_address2);
        txt_delivery_address3 = view.findViewById(R.id.txt_delivery_address3);

        img_clinic = view.findViewById(R.id.img_clinic);
        txt_clinic_name = view.findViewById(R.id.txt_clinic_name);
        txt_clinic_address = view.findViewById(R.id.txt_clinic_address);
        txt_opening_time = view.findViewById(R.id.txt_opening_time);
        ll_delivery = view.findViewById(R.id.ll_delivery);
        ll_clinic_info = view.findViewById(R.id.ll_clinic_info);

        txt_verification_code = view.findViewById(R.id.txt_verification_code);
        txt_delivery_time = view.findViewById(R.id.txt_delivery_time);
        txt_hotline = view.findViewById(R.id.txt_hotline);
        txt_hours = view.findViewById(R.id.txt_hours);

        rlyt_call = view.findViewById(R.id.rlyt_call);
        rlyt_directions = view.findViewById(R.id.rlyt_directions);
        imgCall = view.findViewById(R.id.imgCall);
        imgDirection = view.findViewById(R.id.imgDirection);
        divider = view.findViewById(R.id.divider_self_collect);
        text_self_collect_verification = view.findViewById(R.id.text_self_collect_verification);
        text_self_collect_info = view.findViewById(R.id.text_self_collect_info);
        text_medication_collected = view.findViewById(R.id.text_medication_collected);

        mapFragment = (SupportMapFragment) ((AppCompatActivity) context).getSupportFragmentManager()
                .findFragmentById(R.id.map);

    }

    /**
     * Builds "<label> <value>" and styles only the value. For example, if the label plus its
     * trailing space is 18 characters and the value is "4821", the colour and bold spans cover
     * indexes 18 to 22.
     */
    private void setVerificationText(String value, TextView textView) {
        String temp;
        // A null or empty code becomes a single space, so the span range never has zero length and
        // the label still shows.
        if (value != null && value.length() != 0) {
            temp = value;
        } else {
            temp = " ";
        }
        String first = context.getString(R.string.verification_code) + " ";
        int start, end;
        start = first.length();
        end = first.length() + temp.length();
        SpannableStringBuilder str = new SpannableStringBuilder(first + temp);
        str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(str, TextView.BufferType.SPANNABLE);
    }

    /**
     * Shows a pickup window as "<label> <start> - <end>", with both dates re-formatted and the
     * whole date range styled. It always writes to text_self_collect_info.
     */
    private void setSelfCollectText(String value, String value2) {
        String temp;
        if (value != null && value.length() != 0) {
            temp = value;
        } else {
            temp = " ";
        }

        String temp2;
        if (value2 != null && value2.length() != 0) {
            temp2 = value2;
        } else {
            temp2 = " ";
        }
        String first = context.getString(R.string.self_collect_scan) + " ";
        // The start date drops the year ("dd MMM") and the end date keeps it. A value that doesn't
        // parse comes back from formatDate as a single space.
        String time = formatDate(temp, "dd-MM-yyyy", "dd MMM");
        // A trailing full stop is added after the end date for every app country except TH.
        String time2 = formatDate(temp2, "dd-MM-yyyy", "dd MMM yyyy") +
                (("TH").equalsIgnoreCase(DAWApp.getInstance().getCountry()) ? "" : ".");
        int start, end;
        start = first.length();
        // The 3 is the length of the " - " separator placed between the two dates, so the span
        // runs from the first date to the end of the second.
        end = first.length() + time.length() + 3 + time2.length();
        SpannableStringBuilder str = new SpannableStringBuilder(first + time + " - " + time2);
        str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        text_self_collect_info.setText(str, TextView.BufferType.SPANNABLE);
    }

    /**
     * Renders "<label> <date> <between> <time range>" for a delivery slot. Only the time range
     * that formatTime produces is coloured and bold; the date stays plain.
     */
    private void setDeliveryText(String value) {
        String temp;
        if (value != null && value.length() != 0) {
            temp = value;
        } else {
            temp = " ";
        }

        String first = context.getString(R.string.delivery_time) + " ";
        String date;
        // TH shows the month name with spaces ("dd MMM yyyy"), and other countries use dashes
        // ("dd-MMM-yyyy"). Both parse the same "dd-MM-yyyy HH:mm" input.
        if (("TH").equalsIgnoreCase(DAWApp.getInstance().getCountry())) {//TH
            date = formatDate(temp, "dd-MM-yyyy HH:mm", "dd MMM yyyy");
        } else {
            date = formatDate(temp, "dd-MM-yyyy HH:mm", "dd-MMM-yyyy");
        }
        String middle = " " + context.getString(R.string.between) + " ";
        String next = formatTime(temp);
        int start, end;
        // The span starts after the label, the date and the middle word, so its offsets depend on
        // all three lengths staying in step with the concatenation below.
        start = first.length() + date.length() + middle.length();
        end = first.length() + date.length() + middle.length() + next.length();
        SpannableStringBuilder str;
        str = new SpannableStringBuilder(first + date + middle + next);
        str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txt_delivery_time.setText(str, TextView.BufferType.SPANNABLE);
    }

    /**
     * Help line used for PH: a fixed message followed by the support email as a tappable link that
     * opens an email composer.
     */
    private void setHelpTextPH() {
        String txtFirst = context.getString(R.string.delivery_medication_msg_php);
        // The leading space separates the address from the message in the text. It sits inside the
        // clickable range and is removed again before building the mailto URI.
        final String txtFourth = " " + DAWApp.getInstance().getSupportEmail();

        int start, end;
        start = txtFirst.length();
        end = txtFirst.length() + txtFourth.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View textView) {
                Intent email = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a mailto: URI limits the chooser to email apps. If no app
                // handles it, the ActivityNotFoundException is caught and the tap does nothing.
                email.setData(Uri.parse("mailto:" + txtFourth.replace(" ", "")));
                try {
                    context.startActivity(email);
                } catch (ActivityNotFoundException e) {
                }
            }

            // An empty override keeps ClickableSpan from applying its default link colour and
            // underline, so the colour and bold spans set below decide how the link looks.
            public void updateDrawState(TextPaint ds) {
            }
        };
        SpannableStringBuilder str;
        str = new SpannableStringBuilder(txtFirst + txtFourth);
        str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; without it the text
        // would only display.
        str.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txt_hotline.setText(str, TextView.BufferType.SPANNABLE);
        txt_hotline.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Help line used outside PH: the hotline label followed by the number, which opens the dialer
     * when tapped. The number must not be null, since its length is read directly.
     */
    private void setHelpText(String country, final String number) {
        String txtFirst = context.getString(R.string.hotline_number);

        int start, end;
        start = txtFirst.length();
        end = txtFirst.length() + number.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View textView) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Spaces are removed so that a number such as "6 123 4567" becomes the tel: URI
                // "tel:61234567". ACTION_DIAL only pre-fills the dialer and places no call.
                intent.setData(Uri.parse("tel:" + number.replace(" ", "")));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }

            public void updateDrawState(TextPaint ds) {
            }
        };
        SpannableStringBuilder str;
        str = new SpannableStringBuilder(txtFirst + number);
        str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        txt_hotline.setText(str, TextView.BufferType.SPANNABLE);
        txt_hotline.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Re-formats a date string from one SimpleDateFormat pattern to another, using the device's
     * default locale for month names.
     */
    private String formatDate(String date_before, String inputPattern, String outputPattern) {

        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(date_before);
            str = outputFormat.format(date);
        } catch (Exception e) {
            Log.e("ERR", "" + e.getMessage());
            str = " ";
        }
        return str;
    }

    /**
     * Turns the hour of a "dd-MM-yyyy HH:mm" string into a delivery window. The window is three
     * hours, or two for PH. Minutes are ignored, and the result is " " if parsing fails.
     */
    private String formatTime(String date_before) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        try {
            Date date = inputFormat.parse(date_before);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int start = calendar.get(Calendar.HOUR_OF_DAY);
            // Modulo 24 wraps past midnight. A start of 22 gives an end of 25 % 24 = 1, which
            // shows as "10pm - 1am".
            int end = (start + 3) % 24;
            if (("PH").equalsIgnoreCase(DAWApp.getInstance().getCountry())) {//PH
                end = (start + 2) % 24;
            }
            String startzone = "am";
            String endzone = "am";
            // These replace the "am" defaults set just above. They are decided from the 24-hour
            // values before any conversion to 12-hour form.
            startzone = start < 12 ? "am" : "pm";
            endzone = end < 12 ? "am" : "pm";
            if (("TH").equalsIgnoreCase(DAWApp.getInstance().getCountry())) {//TH

                // For TH the output is 24-hour. A start of 13 with a three-hour window gives
                // "13:00 - 16:00".
                int s = start % 24 == 0 ? 0 : start % 24;
                // An end that wraps to 0 shows as 24, so a start of 21 gives "21:00 - 24:00"
                // instead of "21:00 - 0:00".
                int e = end % 24 == 0 ? 24 : end % 24;

                return s + ":00 - " + e + ":00";//"13:00 - 15:00";
            } else {
                // Converts to 12-hour form with 0 and 12 shown as 12. A start of 13 gives "1pm -
                // 4pm" by default, or "1pm - 3pm" for PH; a start of 0 gives "12am - 3am".
                return (start % 12 == 0 ? 12 : start % 12) + "" + startzone
                        + " - " + (end % 12 == 0 ? 12 : end % 12) + "" + endzone;
            }

        } catch (Exception e) {
            String str = " ";
            return str;
        }
    }

    /**
     * Entry point for binding a row. It fills prices and the medication listing first, then
     * payment, delivery and self-collect details. When there is no prescription, only the price
     * and payment visibility steps run before the early return.
     */
    public void setItemView(Document document, String country) {
        consultCountry = country;
        // Both default to zero, so a missing amount or discount leaves total at 0 or paid at 0.
        // With both at 0, the paid >= total check below hides the payment block.
        double total = 0, paid = 0;
        Prescription prescription = document.getPrescription();
        if (prescription != null) {
            // If parsing fails, the exception is swallowed and whatever parsed before it stays.
            // For example, a valid amount with a malformed discount keeps total and leaves paid at
            // 0.
            try {
                if (prescription.getAmount() != null) {
                    total = Double.parseDouble(prescription.getAmount());
                }
                if (prescription.getDiscountedAmount() != null) {
                    paid = Double.parseDouble(prescription.getDiscountedAmount());
                }

            } catch (Exception e) {

            }
            // For this user group type, the shown price is the amount minus the discounted amount.
            // For example, an amount of "120" and a discount of "20" display 100. Other groups
            // display the full amount.
            if ("CIGNA_LHB".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
                txt_header_price.setText(AppUtils.getAmountForLocale(DocUtils.getCurrencySymbol(prescription.getCurrency()), (total - paid)));
                txt_total_price.setText(AppUtils.getAmountForLocale(DocUtils.getCurrencySymbol(prescription.getCurrency()), (total - paid)));
                showListing(prescription, total);
            } else {
                txt_header_price.setText(AppUtils.getAmountForLocale(DocUtils.getCurrencySymbol(prescription.getCurrency()), total));
                txt_total_price.setText(AppUtils.getAmountForLocale(DocUtils.getCurrencySymbol(prescription.getCurrency()), total));
                showListing(prescription, total);
            }
        }
        // Payment info shows only when something remains unpaid and the status is not
        // PENDING_PURCHASE. For example, total 100 with paid 100 hides it.
        if (Double.compare(paid, total) >= 0) {
            ll_payment_info.setVisibility(View.GONE);
        } else if (!"PENDING_PURCHASE".equalsIgnoreCase(prescription.getPrescriptionStatus())) {
            ll_payment_info.setVisibility(View.VISIBLE);
        } else {
            ll_payment_info.setVisibility(View.GONE);
        }
        // Without a prescription there is no payment, delivery or collection to show.
        if (prescription == null) {
            ll_delivery.setVisibility(View.GONE);
            ll_clinic_info.setVisibility(View.GONE);
            return;
        }
        String providerCode = prescription.getPaymentProviderType();
        // The provider type decides the payment line. COD shows text and no icon, DAWALLET shows a
        // wallet icon, and anything else is treated as a card with a masked number and brand icon.
        if ("COD".equalsIgnoreCase(providerCode)) {
            txt_paid_name.setText(context.getString(R.string.cash_on_delivery));
            img_card_type.setVisibility(View.GONE);
        } else if ("DAWALLET".equalsIgnoreCase(providerCode)) {
            txt_paid_name.setText(context.getString(R.string.da_wallet));
            img_card_type.setVisibility(View.VISIBLE);
            img_card_type.setImageResource(R.drawable.ic_wallet);
        } else {
            // The card text reads "<ending with> <masked number>" and is hidden entirely when no
            // masked number is present.
            if (!TextUtils.isEmpty(prescription.getMaskedCardNum())) {
                txt_paid_name.setText(context.getResources().getString(R.string.ending_with) + " " + prescription.getMaskedCardNum());
                txt_paid_name.setVisibility(View.VISIBLE);
            } else {

                txt_paid_name.setVisibility(View.GONE);
            }
            // Only "Visa" and "Master Card" (case-insensitive) set a brand image. Any other
            // non-empty card type leaves the icon visible with whatever image it already had.
            if (!TextUtils.isEmpty(prescription.getCardType())) {
                img_card_type.setVisibility(View.VISIBLE);
                if ("Visa".equalsIgnoreCase(prescription.getCardType())) {
                    img_card_type.setImageResource(R.drawable.visa);
                } else if ("Master Card".equalsIgnoreCase(prescription.getCardType())) {
                    img_card_type.setImageResource(R.drawable.mastercard);
                }
            } else {
                img_card_type.setVisibility(View.GONE);
            }
        }
        // Delivery details drive both the address block and the help line, so without them the
        // whole delivery section is hidden.
        if (prescription.getDeliveryDetails() != null) {
            ll_delivery.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(prescription.getDeliveryDetails().getAddressLine1())) {
                txt_delivery_address1.setText(prescription.getDeliveryDetails().getAddressLine1() + " " + prescription.getDeliveryDetails().getAddressLine2());
                txt_delivery_address1.setVisibility(View.VISIBLE);
            } else {
                txt_delivery_address1.setVisibility(View.GONE);
            }

            // The third address line and the city are joined with no separator. A null city is
            // replaced by an empty string, but a null third line is not.
            if (!TextUtils.isEmpty(prescription.getDeliveryDetails().getAddressLine3()) || !TextUtils.isEmpty(prescription.getDeliveryDetails().getCity())) {
                String city = prescription.getDeliveryDetails().getCity();
                txt_delivery_address2.setText(prescription.getDeliveryDetails().getAddressLine3() + (city == null ? "" : city));
            } else {
                txt_delivery_address2.setVisibility(View.GONE);
            }

            // The postal code is appended after the country with a space between them.
            if (!TextUtils.isEmpty(prescription.getDeliveryDetails().getCountry())) {
                txt_delivery_address3.setText(prescription.getDeliveryDetails().getCountry() + " " + prescription.getDeliveryDetails().getPostalCode());
            } else {
                txt_delivery_address3.setVisibility(View.GONE);
            }
            // This verification code getter is spelled differently from the self-collection one
            // further down; both are used as they are declared on their models.
            if (!TextUtils.isEmpty(prescription.getDeliveryDetails().getVerioficationCode())) {
                setVerificationText(prescription.getDeliveryDetails().getVerioficationCode(), txt_verification_code);
            } else {
                txt_verification_code.setVisibility(View.GONE);
            }

            // The delivery time string must match "dd-MM-yyyy HH:mm" for the date and window to
            // render. Otherwise both parts become single spaces and only the labels show.
            if (!TextUtils.isEmpty(prescription.getDeliveryDetails().getDeliveryTime())) {
                setDeliveryText(prescription.getDeliveryDetails().getDeliveryTime());
            } else {
                txt_delivery_time.setVisibility(View.GONE);
            }
            // The hotline or email help appears only when the delivery has a verification code,
            // and both help views are hidden when there isn't one.
            if (!TextUtils.isEmpty(prescription.getDeliveryDetails().getVerioficationCode())) {
                // PH uses the email help plus a fixed reply message. Other countries use the
                // document's hotline number, and its hours line is shown only when hours are
                // provided.
                if (("PH").equalsIgnoreCase(DAWApp.getInstance().getCountry())) {//PH
                    setHelpTextPH();
                    txt_hours.setText(context.getString(R.string.delivery_medication_msg_reply_php));
                    txt_hours.setVisibility(View.VISIBLE);

                } else {
                    // The hours resource is a format string with one placeholder, filled with the
                    // document's hotline hours text.
                    setHelpText(country, document.getHotlineNumber());
                    if (!TextUtils.isEmpty(document.getHotlineHours())) {
                        txt_hours.setText(String.format(context.getString(R.string.hotline_hours), document.getHotlineHours()));
                        txt_hours.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                txt_hotline.setVisibility(View.GONE);
                txt_hours.setVisibility(View.GONE);
            }
        } else {
            ll_delivery.setVisibility(View.GONE);
        }
        // The pharmacy is required for this panel, because its name, contact, location, hours and
        // logo fill it. Without a pharmacy the clinic info block is hidden.
        if (prescription.getSelfCollectionDetails() != null && prescription.getSelfCollectionDetails().getPharmacy() != null) {
            if (prescription.getSelfCollectionDetails() != null && prescription.getSelfCollectionDetails().getPharmacy() != null) {
                if (!TextUtils.isEmpty(prescription.getSelfCollectionDetails().getPharmacy().getAddress())) {
                    txt_clinic_address.setText(prescription.getSelfCollectionDetails().getPharmacy().getAddress());
                } else {
                    txt_clinic_address.setVisibility(View.GONE);
                }
            }

            // Verification, pickup window and collected status are shown only when the app country
            // is TH or MY.
            if (("TH").equalsIgnoreCase(DAWApp.getInstance().getCountry()) || ("MY").equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                // Each of the three checks below sets visibility on its own. The collected check
                // runs last, so once a pickup date exists it hides the divider, the code and the
                // window even if they were just shown.
                if (!TextUtils.isEmpty(prescription.getSelfCollectionDetails().getVerificationCode())) {
                    divider.setVisibility(View.VISIBLE);
                    text_medication_collected.setVisibility(View.GONE);
                    text_self_collect_verification.setVisibility(View.VISIBLE);
                    setVerificationText(prescription.getSelfCollectionDetails().getVerificationCode(), text_self_collect_verification);
                }

                // The window is shown only when both start and end dates are present; a single
                // date is not enough.
                if (!TextUtils.isEmpty(prescription.getSelfCollectionDetails().getStartDate()) &&
                        !TextUtils.isEmpty(prescription.getSelfCollectionDetails().getEndDate())) {
                    divider.setVisibility(View.VISIBLE);
                    text_medication_collected.setVisibility(View.GONE);
                    text_self_collect_info.setVisibility(View.VISIBLE);
                    setSelfCollectText(prescription.getSelfCollectionDetails().getStartDate(), prescription.getSelfCollectionDetails().getEndDate());
                }
                if (!TextUtils.isEmpty(prescription.getSelfCollectionDetails().getOrderPickupDate())) {
                    text_medication_collected.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.GONE);
                    text_self_collect_verification.setVisibility(View.GONE);
                    text_self_collect_info.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(prescription.getSelfCollectionDetails().getPharmacy().getName())) {
                txt_clinic_name.setText(prescription.getSelfCollectionDetails().getPharmacy().getName());

            } else {
                txt_clinic_name.setVisibility(View.GONE);
            }
            // Pharmacy and contact values are captured in final locals because the click listeners
            // created below use them after this method returns.
            final Pharmacy p = prescription.getSelfCollectionDetails().getPharmacy();
            final String contactNum;
            final String ext;
            contactNum = p.getContactNum();
            // A missing extension becomes "" so it can be prefixed to the number without adding
            // the text "null".
            ext = TextUtils.isEmpty(p.getContactNumExt()) ? "" : p.getContactNumExt();
            if (!TextUtils.isEmpty(contactNum) || !TextUtils.isEmpty(ext)) {
                rlyt_call.setVisibility(View.VISIBLE);
                imgCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extension goes in front of the contact number. For example,
                        // extension "02" and number "1234567" dial "tel:021234567".
                        Uri numberUri = Uri.parse("tel:" + ext + contactNum);
                        Intent intent = new Intent(Intent.ACTION_DIAL, numberUri);
                        // The dialer is opened only when resolveActivity finds an app for it, so a
                        // device without one ignores the tap.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                rlyt_call.setVisibility(View.GONE);
            }
            // The directions listener is attached only when both coordinates exist; the directions
            // view's visibility is not changed here.
            if (p.getLatitude() != null && p.getLongitude() != null) {
                imgDirection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap does nothing until the app holds a current location, even though
                        // the URI uses only the pharmacy's coordinates as the destination.
                        if (DAWApp.getInstance().getLocation() != null) {
                            String uri = "http://maps.google.com/maps?f=d&hl=en&daddr=" + p.getLatitude() + "," + p.getLongitude();
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                            // The intent is limited to the maps app package. If that app is
                            // missing, ActivityNotFoundException is caught and nothing opens.
                            intent.setPackage("com.google.android.apps.maps");
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                            }
                        }
                    }
                });
            }
            // Opening hours are parsed as HTML in legacy mode, so markup in the text, such as line
            // breaks, is rendered rather than shown literally.
            if (!TextUtils.isEmpty(prescription.getSelfCollectionDetails().getPharmacy().getOpeningHours())) {
                txt_opening_time.setText(HtmlCompat.fromHtml(prescription.getSelfCollectionDetails().getPharmacy().getOpeningHours(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            } else {
                txt_opening_time.setVisibility(View.GONE);

            }


            // An embedded base64 logo is preferred over the logo URL. Whichever is chosen goes
            // through AppUtils.getImageUrl, and Glide shows the clinic placeholder while it loads.
            String logoKey = !TextUtils.isEmpty(prescription.getSelfCollectionDetails().getPharmacy().getLogoBase64()) ? prescription.getSelfCollectionDetails().getPharmacy().getLogoBase64() : prescription.getSelfCollectionDetails().getPharmacy().getLogoUrl();
            Glide.with(context).load(AppUtils.getImageUrl(logoKey)).centerCrop().placeholder(R.drawable.clinic).into(img_clinic);
        } else {
            ll_clinic_info.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the fee breakdown and the total label, then inflates one row per medication. The total
     * passed in is the headline amount from setItemView, used to derive the subtotal.
     */
    private void showListing(Prescription prescription, double total) {
        if (prescription != null) {
            // The admin fee arrives as an untyped Object and is cast to Double. Any other runtime
            // type makes the cast throw, which is caught and hides the fee row.
            Object adminFeeAmount = prescription.getAdminFeeAmount();
            if (adminFeeAmount != null) {
                try {
                    // With a positive fee, the subtotal is the total minus the fee. For example, a
                    // total of 100 with a fee of 10 shows a fee of 10 and a subtotal of 90.
                    double adminFee = (Double) adminFeeAmount;
                    if (adminFee > 0) {
                        lyt_admin_fee.setVisibility(View.VISIBLE);
                        tvAdminFee.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), adminFee));
                        tvSubTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), total - adminFee));
                    } else {
                        lyt_admin_fee.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    lyt_admin_fee.setVisibility(View.GONE);
                }
            } else {
                lyt_admin_fee.setVisibility(View.GONE);
            }
            // A GST-registered clinic switches the total label to the GST wording; otherwise the
            // plain total label is used.
            if (prescription.isClinicGSTRegistered()) {
                txt_total.setText(R.string.total_amount_gst);
            } else {
                txt_total.setText(R.string.total);
            }

            // A positive telemedicine fee reuses the admin fee row with the telemedicine label and
            // runs after the admin fee step, so its amount and subtotal replace any admin fee
            // values.
            if (prescription.getTelemedicineFeeAmount() > 0) {
                lyt_admin_fee.setVisibility(View.VISIBLE);
                lyt_claim.setVisibility(View.VISIBLE);
                tvAdminFeeLbl.setText(R.string.telemedicine_fee);
                tvAdminFee.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), prescription.getTelemedicineFeeAmount()));
                tvSubTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), total - prescription.getTelemedicineFeeAmount()));
                // The claimable line is built from the raw currency string and the unparsed
                // discounted amount. Unlike the other amounts it does not go through
                // AppUtils.getAmountForLocale.
                tvClaimable.setText("-" + prescription.getCurrency() + prescription.getDiscountedAmount());
            }
        }
        // With no medications, the first divider and both total views are hidden and no rows are
        // inflated.
        if (prescription == null || prescription.getMedicationDetails() == null || prescription.getMedicationDetails().size() <= 0) {
            line1.setVisibility(View.GONE);
            txt_total.setVisibility(View.GONE);
            txt_total_price.setVisibility(View.GONE);

        } else {
            for (int i = 0; i < prescription.getMedicationDetails().size(); i++) {
                // Each row is inflated without a parent and then added to prescription_container
                // at index i, so the rows keep the order of the medication list.
                View view = LayoutInflater.from(context).inflate(R.layout.normal_view_item, null);
                MedicationDetail medicationDetail = prescription.getMedicationDetails().get(i);

                TextView tv_name = view.findViewById(R.id.tv_item_amt);
                TextView tv_price = view.findViewById(R.id.txt_price);
                TextView tv_prescription = view.findViewById(R.id.tv_precription);
                TextView tv_description = view.findViewById(R.id.tv_description);
                if (!TextUtils.isEmpty(medicationDetail.getName())) {
                    tv_name.setText(medicationDetail.getName());
                }
                double amt = medicationDetail.getAmount();
                tv_price.setText(AppUtils.getAmountForLocale(DocUtils.getCurrencySymbol(medicationDetail.getCurrency()), amt));
                if (!TextUtils.isEmpty(medicationDetail.getDescription())) {
                    tv_description.setVisibility(View.VISIBLE);
                    tv_description.setText(medicationDetail.getDescription());
                } else {
                    tv_description.setVisibility(View.GONE);
                }
                String prescription_text = "";
                // The quantity is formatted with no decimals, so 2.0 becomes "2" and 2.6 becomes
                // "3".
                prescription_text = prescription_text + String.format("%.0f", medicationDetail.getQuantity());
                if (!TextUtils.isEmpty(medicationDetail.getQuantityDesc())) {
                    prescription_text = prescription_text + " " + medicationDetail.getQuantityDesc();
                }
                if (!TextUtils.isEmpty(medicationDetail.getDosage())) {
                    prescription_text = prescription_text + "\n" + medicationDetail.getDosage();
                }
                if (!TextUtils.isEmpty(medicationDetail.getFrequency())) {
                    prescription_text = prescription_text + " " + medicationDetail.getFrequency();
                }
                if (!TextUtils.isEmpty(medicationDetail.getBestTime())) {
                    prescription_text = prescription_text + " " + medicationDetail.getBestTime();
                }
                if (!TextUtils.isEmpty(medicationDetail.getRemarks())) {
                    prescription_text = prescription_text + "\n" + medicationDetail.getRemarks();
                }
                if (!TextUtils.isEmpty(prescription_text)) {
                    // A leading comma is cut off and the rest trimmed before display; any other
                    // text is shown exactly as it was built.
                    if (prescription_text.startsWith(",")) {
                        tv_prescription.setText(prescription_text.substring(1, prescription_text.length()).trim());
                    } else {
                        tv_prescription.setText(prescription_text);
                    }

                }
                prescription_container.addView(view, i);
            }
        }
    }


}
