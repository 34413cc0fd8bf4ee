/*
 * Binds one purchase record into a recycler row: setItemView fills the header price, order and
 * appointment fields, the payment method, the delivery or appointment address and a collapsible
 * detail panel. setItemView stores the Context first, and then showPurchaseItems inflates one
 * child row per purchased item into purchase_container and writes the subtotal, discount and
 * delivery fee. The delivery block runs before the appointment block, so when both are present the
 * appointment text wins in the shared address and time views. The span helpers colour the value
 * after a label, and the format helpers turn a text timestamp into a shorter date or a three-hour
 * window.
 */
package com.elnobex.marketplace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.marketplace.AppointmentDetails;
import com.elnobex.data.network.model.marketplace.Item;
import com.elnobex.data.network.model.marketplace.PurchaseDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holds view references looked up once in the constructor, so each call to setItemView reuses them
 * instead of searching the row layout again.
 */
public class MPPurchaseDetailHolder  extends RecyclerView.ViewHolder {
    RelativeLayout rlHeader;
    ImageView ivExpand;
    ImageView ivItem;
    TextView txt_header_price,tv_order_title,tv_order_date_title,tv_6me_date_title,tv_address_title,tv_appt_date_title,tv_order_number, tv_order_date,tv_6me_date, tv_address, tv_appt_date ;
    LinearLayout purchase_container, ll_delivery;
    RelativeLayout ll_payment_info;
    ConstraintLayout lyt_prescription;
    /**
     * txt_item_name, txt_item_price and txt_item_quantity here come from the row itself;
     * showPurchaseItems uses locals of the same names taken from each inflated item view.
     */
    TextView txt_total_price, txt_paid_name, txt_delivery_address1, txt_delivery_address2, txt_delivery_address3, txt_verification_code, txt_delivery_time,
            txt_item_name, txt_item_price,tvDiscount,tvSubtotal,tvDeliveryFee, txt_item_quantity;
    ImageView img_card_type;
    View dividerBottom;


    /**
     * Prefix written before every formatted amount; it is read from the app instance once, when
     * the holder is built.
     */
    private String currency = "";

    /**
     * Set by setItemView and read by showPurchaseItems, the click listeners and the text helpers,
     * so it must be assigned before any of them run.
     */
    Context context;
    public MPPurchaseDetailHolder(View v) {
        super(v);
        currency = DAWApp.getInstance().getCurrency();
        rlHeader = v.findViewById(R.id.rl1);
        lyt_prescription = v.findViewById(R.id.lyt_prescription);
        txt_header_price = v.findViewById(R.id.tvHeaderPrice);
        ivExpand = v.findViewById(R.id.ivExpand);
        ivItem = v.findViewById(R.id.ivItem);
        tv_order_title = v.findViewById(R.id.tv_order_title);
        tv_order_number = v.findViewById(R.id.tv_order_number);
        tv_order_date_title = v.findViewById(R.id.tv_order_date_title);
        tv_order_date = v.findViewById(R.id.tv_order_date);
        tv_6me_date_title = v.findViewById(R.id.tv_6me_date_title);
        tv_6me_date = v.findViewById(R.id.tv_6me_date);
        tv_address_title = v.findViewById(R.id.tv_address_title);
        tv_address = v.findViewById(R.id.tv_address);
        tv_appt_date_title = v.findViewById(R.id.tv_appt_date_title);
        tv_appt_date = v.findViewById(R.id.tv_appt_date);

        purchase_container = v.findViewById(R.id.purchase_container);
        txt_total_price =  v.findViewById(R.id.txt_total_price);

        ll_payment_info = v.findViewById(R.id.ll_payment_info);
        txt_paid_name = v.findViewById(R.id.txt_paid_name);
        img_card_type = v.findViewById(R.id.img_card_type);

        ll_delivery = v.findViewById(R.id.ll_delivery);
        txt_delivery_address1 = v.findViewById(R.id.txt_delivery_address1);
        txt_delivery_address2 = v.findViewById(R.id.txt_delivery_address2);
        txt_delivery_address3 = v.findViewById(R.id.txt_delivery_address3);
        txt_verification_code = v.findViewById(R.id.txt_verification_code);
        txt_delivery_time = v.findViewById(R.id.txt_delivery_time);
        txt_item_name = v.findViewById(R.id.txt_item_name);
        txt_item_price = v.findViewById(R.id.txt_item_price);
        tvDiscount = v.findViewById(R.id.tvDiscount);
        tvSubtotal = v.findViewById(R.id.tvSubtotal);
        tvDeliveryFee = v.findViewById(R.id.tvDeliveryFee);
        txt_item_quantity = v.findViewById(R.id.txt_item_quantity);

        dividerBottom = v.findViewById(R.id.dividerBottom);
    }

    public void setItemView(Context context,
                            PurchaseDetails purchaseDetails) {
        // Must come first, because showPurchaseItems inflates rows and loads images with this
        // context.
        this.context = context;

        // Only the code inside this check reads getPurchase(); the delivery and header-toggle code
        // below still runs when it is null.
        if (purchaseDetails.getPurchase() != null) {
            showPurchaseItems(purchaseDetails);
            // Wallet payments show a fixed label and the wallet icon; any other provider type,
            // matched case-insensitively, takes the card branch.
            if ("DAWALLET".equalsIgnoreCase(purchaseDetails.getPurchase().getPaymentProviderType())) {
                txt_paid_name.setText(context.getString(R.string.da_wallet));
                img_card_type.setImageResource(R.drawable.ic_wallet);

            } else {
                // for other type of payment provider
                if (!TextUtils.isEmpty(purchaseDetails.getPurchase().getMaskedCardNum()))
                    txt_paid_name.setText(context.getResources().getString(R.string.ending_with) + " " + purchaseDetails.getPurchase().getMaskedCardNum());
                else
                    txt_paid_name.setVisibility(View.GONE);

                // Only Visa and Master Card choose an icon; any other non-empty card type leaves
                // img_card_type with the image it already has, and an empty type hides it.
                if (!TextUtils.isEmpty(purchaseDetails.getPurchase().getCardType())) {
                    if ("Visa".equalsIgnoreCase(purchaseDetails.getPurchase().getCardType()))
                        img_card_type.setImageResource(R.drawable.visa);
                    else if ("Master Card".equalsIgnoreCase(purchaseDetails.getPurchase().getCardType()))
                        img_card_type.setImageResource(R.drawable.mastercard);
                } else
                    img_card_type.setVisibility(View.GONE);

            }

            double dbPrice = purchaseDetails.getPurchase().getAmount();
            // The same amount fills both the header and the total; %.2f gives two decimals, e.g.
            // 12.5 shows as the currency prefix followed by 12.50.
            txt_header_price.setText(String.format("%s%.2f", currency, dbPrice));
            txt_total_price.setText(String.format("%s%.2f", currency, dbPrice));

            // These checks only ever make the title and value views visible; when a field is
            // absent the views keep the visibility they already had.
            if (purchaseDetails.getPurchase().getOrderId() != null){
                tv_order_title.setVisibility(View.VISIBLE);
                tv_order_number.setVisibility(View.VISIBLE);
                tv_order_number.setText(purchaseDetails.getPurchase().getOrderId());
            }
            if (purchaseDetails.getPurchase().getPurchaseDate() != null){
                tv_order_date_title.setVisibility(View.VISIBLE);
                tv_order_date.setVisibility(View.VISIBLE);
                tv_order_date.setText(purchaseDetails.getPurchase().getPurchaseDate());
            }
            // Each appointment field is shown only when it is non-empty; TextUtils.isEmpty treats
            // null and "" alike.
            if (purchaseDetails.getAppointmentDetails() != null) {

                AppointmentDetails appointmentDetails = purchaseDetails.getAppointmentDetails();

                if (!TextUtils.isEmpty(appointmentDetails.getDueDate())) {
                    tv_6me_date_title.setVisibility(View.VISIBLE);
                    tv_6me_date.setVisibility(View.VISIBLE);
                    tv_6me_date.setText(appointmentDetails.getDueDate());
                }

                if (!TextUtils.isEmpty(appointmentDetails.getAddress())) {
                    tv_address_title.setVisibility(View.VISIBLE);
                    tv_address.setVisibility(View.VISIBLE);
                    tv_address.setText(appointmentDetails.getAddress());
                }

                if (!TextUtils.isEmpty(appointmentDetails.getPrefferedTime())) {
                    tv_appt_date_title.setVisibility(View.VISIBLE);
                    tv_appt_date.setVisibility(View.VISIBLE);
                    tv_appt_date.setText(appointmentDetails.getPrefferedTime());
                }
            }
        }

        // Either kind of details reveals the divider and both status lines; the blocks below then
        // fill them in or hide them.
        if (purchaseDetails.getDeliveryDetails() != null || purchaseDetails.getAppointmentDetails() != null) {
            dividerBottom.setVisibility(View.VISIBLE);
            txt_verification_code.setVisibility(View.VISIBLE);
            txt_delivery_time.setVisibility(View.VISIBLE);
        }

        // ----------------------------------------------
        // for delivery details

        if (purchaseDetails.getDeliveryDetails() != null) {
            ll_delivery.setVisibility(View.VISIBLE);
            String address1 = purchaseDetails.getDeliveryDetails().getStreet1();
            String address2 = purchaseDetails.getDeliveryDetails().getStreet2();
            String address3 = purchaseDetails.getDeliveryDetails().getCity();
            String address4 = purchaseDetails.getDeliveryDetails().getCountry();
            String address5 = purchaseDetails.getDeliveryDetails().getPostalCode();

            // The street line joins street1 and street2 with ", " and always ends with a space;
            // with only street1 present, the text is street1, then ", ", then the trailing space.
            StringBuilder sbStreetAddr = new StringBuilder();
            if (address1 != null)
                sbStreetAddr.append(address1 + ", ");
            if (address2 != null)
                sbStreetAddr.append(address2);

            txt_delivery_address1.setText(sbStreetAddr.append(" ").toString());

            StringBuilder sbCityCountry = new StringBuilder();
            if (address3 != null)
                sbCityCountry.append(address3 + ", ");
            if (address4 != null)
                sbCityCountry.append(address4);

            txt_delivery_address2.setText(sbCityCountry.append(" ").toString());

            StringBuilder sbPostalCode = new StringBuilder();
            if (address5 != null)
                sbPostalCode.append(address5);

            txt_delivery_address3.setText(sbPostalCode.append(" ").toString());
            // The verification text is replaced only when the code is non-empty; otherwise the
            // view keeps its previous text.
            if (!TextUtils.isEmpty(purchaseDetails.getDeliveryDetails().getVerificationCode())) {
                setVerificationText(purchaseDetails.getDeliveryDetails().getVerificationCode());
            }
            // Any non-empty delivery time shows a fixed string resource, not the time value
            // itself.
            if (!TextUtils.isEmpty(purchaseDetails.getDeliveryDetails().getDeliveryTime())) {
                txt_delivery_time.setText(context.getString(R.string.delivery_7_days));
            }
        }
        //-----------------------------------------------
        if (purchaseDetails.getAppointmentDetails() != null) {
            // The preferred time is shown only for appointments not flagged isIs6ME; otherwise the
            // verification line revealed earlier is hidden again, which also hides any delivery
            // verification code.
            if (!TextUtils.isEmpty(purchaseDetails.getAppointmentDetails().getPrefferedTime()) && !purchaseDetails.getAppointmentDetails().isIs6ME()) {
                setPreferredTimeText(purchaseDetails.getAppointmentDetails().getPrefferedTime());
            } else {
                txt_verification_code.setVisibility(View.GONE);
            }
            String addressAppt = purchaseDetails.getAppointmentDetails().getAddress();
            // Replaces the delivery address with the single appointment address and hides the two
            // extra lines; for isIs6ME appointments any delivery address is kept.
            if (!TextUtils.isEmpty(addressAppt) && !purchaseDetails.getAppointmentDetails().isIs6ME()) {
                ll_delivery.setVisibility(View.VISIBLE);
                txt_delivery_address1.setText(addressAppt);
                txt_delivery_address2.setVisibility(View.GONE);
                txt_delivery_address3.setVisibility(View.GONE);
            }
            // Runs after the delivery block, so for appointments this message replaces any
            // delivery-time text; the purchase type is matched case-insensitively.
            if("SERVICE_VENDOR".equalsIgnoreCase(purchaseDetails.getPurchaseType())){
                txt_delivery_time.setText(context.getString(R.string.please_contanct_the_provider));
            } else{
                txt_delivery_time.setText(context.getString(R.string.a_clinic_assistant));
            }
        }

        purchaseDetails.getSelfCollectionDetails();
        //--------------------------------------------

        rlHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the detail panel and swaps the arrow icon; each bind sets a new listener
                // in place of the old one.
                if (lyt_prescription.getVisibility() == View.VISIBLE) {
                    lyt_prescription.setVisibility(View.GONE);
                    ivExpand.setImageResource(R.drawable.drop_arrow);
                } else {
                    lyt_prescription.setVisibility(View.VISIBLE);
                    ivExpand.setImageResource(R.drawable.up_arrow);
                }
            }
        });
    }

    private void showPurchaseItems(final PurchaseDetails purchaseDetails) {
        // Clears rows from an earlier bind, so a recycled holder does not stack items.
        if (purchase_container != null) {
            purchase_container.removeAllViews();
        }
        // The subtotal sums each item's getAmount(), while each row shows getPricePerUnit() and
        // the quantity; e.g. amounts 4.00 and 6.50 give 10.50.
        double subTotal = 0;
        if (purchaseDetails != null && purchaseDetails.getPurchase() != null && purchaseDetails.getPurchase().getItems() != null) {
            for (int i = 0; i < purchaseDetails.getPurchase().getItems().size(); i++) {
                LayoutInflater li = LayoutInflater.from(context);
                View viewItem = li.inflate(R.layout.item_purchase_new, null);
                final Item item = purchaseDetails.getPurchase().getItems().get(i);
                TextView txt_item_name = viewItem.findViewById(R.id.txt_item_name);
                TextView txt_item_price = viewItem.findViewById(R.id.txt_item_price);
                TextView txt_item_quantity = viewItem.findViewById(R.id.txt_item_quantity);
                ImageView ivItem = viewItem.findViewById(R.id.ivItem);
                subTotal += item.getAmount();
                txt_item_name.setText(item.getName());
                txt_item_price.setText(String.format("%s%.2f", currency, item.getPricePerUnit()));
                // The quantity shows as "x" followed by the number, e.g. 3 gives "x3".
                txt_item_quantity.setText("x" + String.valueOf(item.getQuantity()));

                // An image is loaded only when a URL is present; whitespace is trimmed before
                // parsing, and skipMemoryCache makes Glide bypass its memory cache.
                if (item.getImgUrl() != null){
                    Uri uri = Uri.parse(item.getImgUrl().trim());
                    Glide.with(context).load(uri).skipMemoryCache(true).into(ivItem);
                }


                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MarketplaceHomeMainActivity.class);
                        intent.putExtra("FOR_ITEM_DETAILS", true);
                        // A null item id is sent as 0; any other id goes through Integer.parseInt,
                        // which throws NumberFormatException for non-numeric text.
                        intent.putExtra("ITEMID", item.getItemId()==null?0:Integer.parseInt(item.getItemId()));
                        intent.putExtra("ITEMTYPE", item.getItemType());
                        intent.putExtra("ITEMNAME", item.getName());
                        intent.putExtra("ACTIONBAR_TITLE", item.getName());
                        context.startActivity(intent);
                    }
                });

                if (purchase_container != null) {
                    // Index i keeps the rows in list order, since the container was emptied first.
                    purchase_container.addView(viewItem, i);
                }
            }

            // The delivery fee is always shown as zero; the discount gets a leading minus, e.g.
            // 2.5 shows as minus, the currency prefix, then 2.50.
            tvDeliveryFee.setText(currency +"0.00");
            tvDiscount.setText(String.format("-%s%.2f", currency, purchaseDetails.getPurchase().getDiscountAmount() ));
            tvSubtotal.setText(String.format("%s%.2f", currency, subTotal));
        }

    }

    /**
     * Makes the verification line visible and writes the preferred-appointment label, with the
     * time part coloured and bold.
     */
    private void setPreferredTimeText(String text) {

        txt_verification_code.setVisibility(View.VISIBLE);
        // Null or empty input becomes a single space, so the span range is never empty.
        if (text == null || text.length() == 0) {
            text = " ";
        }

        String temp = "Your preferred appointment\n" + text;
        int endAt = temp.length();
        SpannableStringBuilder sb = new SpannableStringBuilder(temp);
        // 27 is the length of "Your preferred appointment\n" (26 characters plus the newline), so
        // the span starts at the first character of text; e.g. a 5-character text gives endAt 32.
        int startAt = 27;
        sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), startAt, endAt, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), startAt, endAt, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txt_verification_code.setText(sb, TextView.BufferType.SPANNABLE);
    }
    /**
     * Unlike setPreferredTimeText, this does not change visibility; it relies on the line having
     * been revealed earlier in setItemView.
     */
    private void setVerificationText(String text) {

        if (text == null || text.length() == 0) {
            text = " ";
        }

        String first = context.getString(R.string.verification_code) + " ";
        // The span covers only the code after the label and its space; e.g. a 17-character label
        // gives startAt 18, and a 6-character code then gives endAt 24.
        int startAt = first.length();
        int endAt = first.length() + text.length();

        SpannableStringBuilder sb = new SpannableStringBuilder(first + text);

        sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), startAt, endAt, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), startAt, endAt, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txt_verification_code.setText(sb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Puts the delivery-time label before the reformatted date; the label already ends with a
     * space and another is added, so two spaces separate them, and a failed parse leaves only the
     * label and spaces.
     */
    private void setDeliveryText(String text) {

        if (text == null || text.length() == 0) {
            text = " ";
        }
        String first = context.getString(R.string.delivery_time) + " ";
        String newText = formatDate(text);
        String finalText = first + " " + newText;
        txt_delivery_time.setText(finalText);
    }

    /**
     * Parses text in the US-English pattern "hh:mm a, dd MMMM yyyy" and returns it as
     * "dd-MMM-yyyy"; the output month name uses the default locale, and a ParseException returns "
     * ".
     */
    private String formatDate(String text) {
        try {
            SimpleDateFormat fromFormat = new SimpleDateFormat("hh:mm a, dd MMMM yyyy", Locale.US);
            SimpleDateFormat toFormat = new SimpleDateFormat("dd-MMM-yyyy");
            Date date = fromFormat.parse(text);

            Log.e("TAG", toFormat.format(date) + "formatted date");
            return toFormat.format(date);

        } catch (ParseException e) {
            Log.e("ERR", e.getMessage() + "");
        }
        return " ";
    }

    /**
     * Returns a three-hour window that starts at the parsed hour, drops the minutes and wraps past
     * midnight with % 24; e.g. hour 22 gives "10pm - 1am" and hour 0 gives "12am - 3am".
     */
    private String formatTime(String text) {
        try {
            SimpleDateFormat fromFormat = new SimpleDateFormat("hh:mm a, dd MMMM yyyy", Locale.US);
            Date date = fromFormat.parse(text);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int time = calendar.get(calendar.HOUR_OF_DAY);
            //  Add another 3 hours to it:
            int afterTime = time + 3;
            afterTime = afterTime % 24;
            Log.e("TAG", "start:" + time + ", end:" + afterTime);

            String startAM_PM, endAM_PM;
            if (time < 12) {
                startAM_PM = "am";
            } else {
                startAM_PM = "pm";
            }
            if (afterTime < 12) {
                endAM_PM = "am";
            } else {
                endAM_PM = "pm";
            }
            // time % 12 == 0 maps both 0 and 12 to "12" for 12-hour display.
            String start = time % 12 == 0 ? "12" : time % 12 + "";
            String end = afterTime % 12 == 0 ? "12" : afterTime % 12 + "";
            return start + "" + startAM_PM + " - " + end + "" + endAM_PM;

        } catch (ParseException e) {
            Log.e("ERR", e.getMessage() + "");
        }
        return " ";
    }

    /**
     * Gives the same output shape as formatDate, but parses with HH, allows a one-digit day and
     * uses the default locale for input too.
     */
    private String formatPrefDate(String text) {
        try {
            SimpleDateFormat fromFormat = new SimpleDateFormat("HH:mm a, d MMMM yyyy");
            SimpleDateFormat toFormat = new SimpleDateFormat("dd-MMM-yyyy");
            Date date = fromFormat.parse(text);

            return toFormat.format(date);

        } catch (ParseException e) {
            Log.e("ERR", e.getMessage() + "");
        }
        return " ";
    }

    /**
     * Builds the same window as formatTime, but the am/pm labels come from string resources, so
     * context must already be set.
     */
    private String formatPrefTime(String text) {
        try {
            SimpleDateFormat fromFormat = new SimpleDateFormat("HH:mm a, d MMMM yyyy");
            Date date = fromFormat.parse(text);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int time = calendar.get(calendar.HOUR_OF_DAY);
            //  Add another 3 hours to it:
            int afterTime = time + 3;
            afterTime = afterTime % 24;

            String startAM_PM, endAM_PM;
            if (time < 12) {
                startAM_PM = context.getString(R.string.am);
            } else {
                startAM_PM = context.getString(R.string.pm);
            }
            if (afterTime < 12) {
                endAM_PM = context.getString(R.string.am);
            } else {
                endAM_PM = context.getString(R.string.pm);
            }
            String start = time % 12 == 0 ? "12" : time % 12 + "";
            String end = afterTime % 12 == 0 ? "12" : afterTime % 12 + "";
            return start + "" + startAM_PM + " - " + end + "" + endAM_PM;

        } catch (ParseException e) {
            Log.e("ERR", e.getMessage() + "");
        }
        return " ";
    }


}
