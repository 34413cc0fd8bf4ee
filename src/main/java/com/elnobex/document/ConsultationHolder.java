/*
 * Binds a ConsultFee to a fee card row. The header shows the parsed fee amount in the app
 * currency, the discount figures are filled when there is a discount, and the payment line shows
 * either the wallet or a masked card with a brand icon. The Context passed to the constructor is
 * kept so that strings can be resolved while binding.
 */
package com.elnobex.document;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.utils.AppUtils;

public class ConsultationHolder extends RecyclerView.ViewHolder {
    CardView cardView;
    LinearLayout lyt_claim;
    TextView txt_header_price, txt_paid_label, txt_paid_name;
    ImageView img_card_type, img_expand;
    TextView tvConsultTotal, tvClaimable, tvSubTotal;
    private Context context;
    RelativeLayout lyt_paidWith;

    /**
     * ctx is stored because setItemView resolves the wallet and "ending with" strings through it.
     */
    public ConsultationHolder(@NonNull View v, Context ctx) {
        super(v);
        this.context = ctx;
        cardView = v.findViewById(R.id.cardview);
        lyt_claim = v.findViewById(R.id.lyt_claim);
        txt_header_price = (TextView) v.findViewById(R.id.txt_header_price);
        txt_paid_name = (TextView) v.findViewById(R.id.txt_paid_name);
        txt_paid_label = (TextView) v.findViewById(R.id.txt_paid_label);
        img_card_type = (ImageView) v.findViewById(R.id.img_card_type);
        img_expand = (ImageView) v.findViewById(R.id.img_expand);
        lyt_paidWith = v.findViewById(R.id.lyt_paidWith);
        tvSubTotal = v.findViewById(R.id.tvSubTotal);
        tvClaimable = v.findViewById(R.id.tvClaimable);
        tvConsultTotal = v.findViewById(R.id.tvConsultTotal);

    }

    /**
     * A null fee returns without touching any view, so the row keeps its current content.
     */
    public void setItemView(ConsultFee fee, String title) {

        if (fee != null) {
            String cardType = fee.getPaymentProviderType();
            // If the amount string is null or not numeric, parseDouble throws, the exception is
            // swallowed, and the header shows zero; for example, "abc" gives 0.0.
            double amount = 0.0;
            try {
                amount = Double.parseDouble(fee.getAmount());
            } catch (Exception e) {
            }
            txt_header_price.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), amount));

            // The three total views are written only when the discount is above zero; otherwise
            // they keep their current text. Inside this branch the symbol is always "-", so a
            // discount of 5.0 shows as "-" followed by the formatted 5.0. The subtotal shows the
            // discount and the consult total shows the full amount.
            if (fee.getDiscount() > 0) {
                String symbol = fee.getDiscount() > 0.0 ? "-" : "";

                tvClaimable.setText(symbol + AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), fee.getDiscount()));
                tvSubTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), (fee.getDiscount())));
                tvConsultTotal.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), amount));

            }

            // A provider type of "DAWALLET", in any letter case, selects the wallet label and
            // icon; any other value uses the card details.
            if ("DAWALLET".equalsIgnoreCase(cardType)) {
                txt_paid_name.setText(context.getString(R.string.da_wallet));
                img_card_type.setImageResource(R.drawable.ic_wallet);
            } else {
                // An empty or null masked card number hides the whole paid-with row instead of
                // showing a partial label.
                if (!TextUtils.isEmpty(fee.getMaskedCardNum())) {
                    txt_paid_name.setText(context.getResources().getString(R.string.ending_with) + " " + fee.getMaskedCardNum());
                } else lyt_paidWith.setVisibility(View.GONE);
                // Only "Visa" and "Master Card", compared case-insensitively, change the icon; any
                // other brand keeps the image currently in the view.
                if (!TextUtils.isEmpty(fee.getCardType())) {
                    if ("Visa".equalsIgnoreCase(fee.getCardType())) {
                        img_card_type.setImageResource(R.drawable.visa);
                    } else if ("Master Card".equalsIgnoreCase(fee.getCardType())) {
                        img_card_type.setImageResource(R.drawable.mastercard);
                    }
                }

            }

        }

    }
}
