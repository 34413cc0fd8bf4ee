/*
 * Feeds a RecyclerView from a mixed list in which String entries render as section headers and
 * TransactionDetail entries as expandable transaction cards, with an optional empty entry at the
 * end rendering as a loading row. getItemViewType picks the kind for each position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands data rows to
 * ViewHolder.configureViewHolder, which sets texts, icons and visibilities from one
 * TransactionDetail. Tapping a card runs the static expand or collapse animation on its detail
 * section. The receipt buttons pass a PostPaymentResponse built from the row to the
 * ReceiptUploadCallback. The list is held by reference and read by position on every bind.
 */
package com.elnobex.wallet;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.appointment.LoadMoreHolder;
import com.elnobex.data.network.model.scan.PostPaymentResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DateUtils;
import com.elnobex.wallet.model.TransactionDetail;

import java.util.ArrayList;
import java.util.Locale;

public class TransactionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Items are either String headers or TransactionDetail rows; any other type reaching a data
     * position fails the cast in configureViewHolder with a ClassCastException.
     */
    private ArrayList<Object> data = new ArrayList<>();
    private Context context;
    private static final int HEADER = 0;
    private static final int DATA = 1;
    private static final int LOAD = 2;
    /**
     * True while the last list element is the empty item added by addLoadMoreView; getItemViewType
     * reads it to give that position the LOAD type.
     */
    private boolean isLoadMoreVisible;
    private static Interpolator easeInOutQuart = PathInterpolatorCompat.create(0.77f, 0f, 0.175f, 1f);
    /**
     * Called from the take-picture and upload-receipt click listeners of payment rows, so it has
     * to be non-null whenever those buttons can be tapped.
     */
    ReceiptUploadCallback callback;

    /**
     * Keeps the passed list itself, not a copy, so later changes the caller makes to it are what
     * getItemCount and the bind methods read.
     */
    public TransactionListAdapter(ArrayList<Object> data, Context context, ReceiptUploadCallback callback) {
        this.data = data;
        this.context = context;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // viewType comes from getItemViewType; DATA falls to the default branch, so any value
        // other than HEADER and LOAD also gets a transaction card.
        switch (viewType) {
            case HEADER:
                view = LayoutInflater.from(context).inflate(R.layout.transaction_header_item, parent, false);
                holder = new TransactionListAdapter.HeaderViewHolder(view);
                break;

            case LOAD:
                // The loading row inflates with the parent's context, while the header and card
                // rows use the context given to the constructor.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.load_more, parent, false);
                holder = new LoadMoreHolder(view);
                break;

            default:
                view = LayoutInflater.from(context).inflate(R.layout.transaction_list_item, parent, false);
                holder = new TransactionListAdapter.ViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Appends an empty TransactionDetail as the loading-row item and refreshes the whole list.
     * Call it only when no such item is present: a second call adds a second empty item, and only
     * the last one gets the LOAD type, so the other binds as a data row.
     */
    public void addLoadMoreView() {
        isLoadMoreVisible = true;
        data.add(new TransactionDetail()); //adding dummy item
        notifyDataSetChanged();
    }

    /**
     * Drops the last element only when the flag is set, so it assumes nothing was appended after
     * the loading-row item. It does not notify the RecyclerView, and on an empty list it only
     * clears the flag.
     */
    public void removeLoadMoreView() {
        if (data.size() > 0 && isLoadMoreVisible) {
            data.remove(data.size() - 1); //removing dummy item
        }
        isLoadMoreVisible = false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Dispatch uses the holder's own view type rather than recomputing it from position; the
        // LOAD row has nothing to bind.
        switch (holder.getItemViewType()) {
            case HEADER:
                HeaderViewHolder nHolder = (HeaderViewHolder) holder;
                // The holder is passed as both receiver and argument, so inside
                // configureViewHolder the parameter and this are the same object.
                nHolder.configureViewHolder(nHolder, position);
                break;

            case LOAD:
                break;
            default:
                // As in the header case, receiver and argument are one holder, which is why the
                // ViewHolder code can use its fields with or without the vh1 prefix.
                TransactionListAdapter.ViewHolder textVh = (TransactionListAdapter.ViewHolder) holder;
                textVh.configureViewHolder((TransactionListAdapter.ViewHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The String test runs first, so a String at the last position still shows as a header.
        // Otherwise, with the flag set, only the last position counts as LOAD. For example,
        // ["Today", tx1, tx2, empty item] gives HEADER, DATA, DATA, LOAD for positions 0 to 3.
        if (data.get(position) instanceof String) {
            return HEADER;
        } else if (position >= data.size() - 1 && isLoadMoreVisible) {
            return LOAD;
        } else {
            return DATA;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Only swaps the list reference; it makes no notify call and leaves isLoadMoreVisible
     * unchanged.
     */
    public void setData(ArrayList<Object> data) {
        this.data = data;
    }

    /**
     * Card for one transaction. ButterKnife.bind in the constructor fills its fields through the
     * binding class, and configureViewHolder sets their content on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.transaction_type)
        TextView transactionType;
        @BindView(R.id.upload_badge)
        TextView uploadBadge;
        @BindView(R.id.drop)
        ImageView drop;
        @BindView(R.id.transaction_val)
        TextView transactionVal;
        @BindView(R.id.transaction_date)
        TextView transactionDate;
        @BindView(R.id.transaction_via)
        TextView transactionVia;
        @BindView(R.id.card_type)
        ImageView cardType;
        @BindView(R.id.transaction_via_val)
        TextView transactionViaVal;
        @BindView(R.id.invoice_number)
        TextView invoiceNumber;
        @BindView(R.id.invoice_number_val)
        TextView invoiceNumberVal;
        @BindView(R.id.merchat_title)
        TextView merchatTitle;
        @BindView(R.id.merchat_val)
        TextView merchatVal;
        @BindView(R.id.receipt_title)
        TextView receiptTitle;
        @BindView(R.id.receipt_error)
        TextView receiptError;
        @BindView(R.id.receipt_uploaded)
        TextView receiptUploaded;
        @BindView(R.id.upload_recipt)
        TextView uploadReceipt;
        @BindView(R.id.take_picture)
        TextView takePicture;
        @BindView(R.id.receipt_button_holder)
        LinearLayout receiptButtonHolder;
        @BindView(R.id.expand_view_holder)
        LinearLayout expandViewHolder;
        @BindView(R.id.card)
        ConstraintLayout card;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Reads the item at position as a TransactionDetail and sets the row in a fixed order in
         * which later steps can override earlier ones. The order is: receipt and merchant section,
         * collapsed state, date and invoice, payment-method rows, amount colour and text, the
         * card-code switch, then the tap listener. Because holders are recycled, most steps set
         * visibility explicitly for both outcomes rather than relying on the layout's defaults.
         */
        public void configureViewHolder(final ViewHolder vh1, final int position) {

            final TransactionDetail transactionDetail = (TransactionDetail) data.get(position);
            // Nothing below runs when getTransId() is null.
            if (transactionDetail.getTransId() != null) {

                // Only payment, payment_cancel and top_up rows get the receipt section, matched
                // case-sensitively against the localized strings. getTransType() must be non-null
                // here, because equals is called on it.
                if (transactionDetail.getTransType().equals(context.getString(R.string.payment)) ||
                        transactionDetail.getTransType().equals(context.getString(R.string.payment_cancel)) ||
                        transactionDetail.getTransType().equals(context.getString(R.string.top_up))
                ) {
                    // Built once per bind and captured by the two click listeners below, so a tap
                    // sends the values this row had when it was bound. The paid-with code goes in
                    // as the purchase type.
                    final PostPaymentResponse response = new PostPaymentResponse();
                    response.setAmount(transactionDetail.getAmount());
                    response.setCurrency(transactionDetail.getCurrency());
                    response.setCurrencySymbol(transactionDetail.getCurrencySymbol());
                    response.setTransactionId(transactionDetail.getTransId());
                    response.setPurchaseType(transactionDetail.getPaidWithIcon());
                    response.setMerchantDetails(transactionDetail.getMerchantDetails());
                    // The uploaded label shows for any non-null status other than "none" in any
                    // letter case; a null status hides it.
                    vh1.receiptUploaded.setVisibility(
                            transactionDetail.getReceiptStatus() != null &&
                                    !"none".equalsIgnoreCase(transactionDetail.getReceiptStatus()) ?
                                    View.VISIBLE : View.GONE
                    );

                    // The merchant title shows only when merchant details exist and have a
                    // non-empty name. The next block reads that visibility back to decide the
                    // receipt title and the merchant value.
                    vh1.merchatTitle.setVisibility(transactionDetail.getMerchantDetails() != null &&
                            !TextUtils.isEmpty(transactionDetail.getMerchantDetails().getName()) ?
                             View.VISIBLE : View.GONE);

                    if (vh1.merchatTitle.getVisibility() == View.VISIBLE) {
                        vh1.receiptTitle.setVisibility(View.VISIBLE);
                        vh1.merchatVal.setVisibility(View.VISIBLE);
                        // Name and address go on two lines; String.format writes a null address as
                        // the text null.
                        vh1.merchatVal.setText(String.format(Locale.US, "%s\n%s", transactionDetail.getMerchantDetails().getName(), transactionDetail.getMerchantDetails().getAddress()));
                    } else {
                        vh1.receiptTitle.setVisibility(View.GONE);
                        vh1.merchatVal.setVisibility(View.GONE);
                    }

                    // Only a case-insensitive "Y" offers the receipt buttons, and then the badge
                    // reads as an upload prompt unless the status is approved. Any other value
                    // hides the buttons and shows the error text only when the status is "none".
                    if ("Y".equalsIgnoreCase(transactionDetail.getShowReceiptUpload())) {
                        uploadBadge.setBackground(ContextCompat.getDrawable(context, R.drawable.upload_receipt_background_dark));
                        uploadBadge.setText(context.getString(R.string.upload_receipt));
                        uploadBadge.setVisibility(
                                "approved".equalsIgnoreCase(
                                        transactionDetail.getReceiptStatus()) ?
                                        View.GONE : View.VISIBLE);

                        receiptButtonHolder.setVisibility(View.VISIBLE);
                        receiptError.setVisibility(View.GONE);
                    } else {
                        uploadBadge.setVisibility(View.GONE);
                        receiptButtonHolder.setVisibility(View.GONE);
                        receiptError.setVisibility(
                                "none".equalsIgnoreCase(
                                        transactionDetail.getReceiptStatus()
                                ) ? View.VISIBLE :
                                        View.GONE);
                    }


                    // Runs after the receipt logic, so a PROCESSING or VOID value in
                    // getDebitCredit() replaces the badge background and text and forces the badge
                    // visible, even when the block above hid it. Other values leave the badge as
                    // set above.
                    if ("PROCESSING".equalsIgnoreCase(transactionDetail.getDebitCredit())) {
                        uploadBadge.setBackground(ContextCompat.getDrawable(context, R.drawable.in_progress_background));
                        uploadBadge.setText(context.getString(R.string.in_progress));
                        uploadBadge.setVisibility(View.VISIBLE);
                    } else if ("VOID".equalsIgnoreCase(transactionDetail.getDebitCredit())) {
                        uploadBadge.setBackground(ContextCompat.getDrawable(context, R.drawable.unsuccessful_background));
                        uploadBadge.setText(context.getString(R.string.unsuccesful_));
                        uploadBadge.setVisibility(View.VISIBLE);
                    }
                    // The flag is worked out at tap time from the captured detail: status "none"
                    // in any case gives 0, and anything else, null included, gives 1.
                    vh1.takePicture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.takePicture(response, "none".equalsIgnoreCase(transactionDetail.getReceiptStatus()) ? 0 : 1);
                        }
                    });
                    vh1.uploadReceipt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.uploadPicture(response, "none".equalsIgnoreCase(transactionDetail.getReceiptStatus()) ? 0 : 1);
                        }
                    });
                    // A cancelled payment keeps its merchant lines but loses every receipt view
                    // and the badge, overriding the visibilities set above.
                    if (transactionDetail.getTransType().equals(context.getString(R.string.payment_cancel))) {
                        vh1.receiptTitle.setVisibility(View.GONE);
                        vh1.receiptError.setVisibility(View.GONE);
                        vh1.receiptUploaded.setVisibility(View.GONE);
                        vh1.receiptButtonHolder.setVisibility(View.GONE);
                        vh1.uploadBadge.setVisibility(View.GONE);
                    }
                } else {
                    // Other transaction types show no receipt, merchant or badge views at all.
                    vh1.receiptTitle.setVisibility(View.GONE);
                    vh1.merchatVal.setVisibility(View.GONE);
                    vh1.merchatTitle.setVisibility(View.GONE);
                    vh1.receiptError.setVisibility(View.GONE);
                    vh1.receiptUploaded.setVisibility(View.GONE);
                    vh1.receiptButtonHolder.setVisibility(View.GONE);
                    vh1.uploadBadge.setVisibility(View.GONE);
                }
                // Each bind starts collapsed, arrow down, since a recycled holder may have been
                // left open.
                vh1.expandViewHolder.setVisibility(View.GONE);
                vh1.drop.setRotation(0);

                vh1.transactionDate.setText(DateUtils.transactionDateUTC(transactionDetail.getTransDateTime()));
                vh1.invoiceNumberVal.setText(transactionDetail.getTransId());
                // Refund is compared case-sensitively and the admin and reward types
                // case-insensitively. These types hide the payment-method rows, though the
                // paid-with blocks below can show them again. Both branches show the invoice
                // number.
                if (transactionDetail.getTransType().equals(context.getString(R.string.refund)) ||
                        context.getString(R.string.admin_credit).equalsIgnoreCase(transactionDetail.getTransType()) ||
                        context.getString(R.string.admin_debit).equalsIgnoreCase(transactionDetail.getTransType()) ||
                        context.getString(R.string.reward_debit).equalsIgnoreCase(transactionDetail.getTransType()) ||
                        context.getString(R.string.reward_credit).equalsIgnoreCase(transactionDetail.getTransType())) {
                    vh1.transactionViaVal.setVisibility(View.GONE);
                    vh1.transactionVia.setVisibility(View.GONE);
                    vh1.cardType.setVisibility(View.GONE);
                    vh1.invoiceNumberVal.setVisibility(View.VISIBLE);
                    vh1.invoiceNumber.setVisibility(View.VISIBLE);
                } else {
                    vh1.transactionViaVal.setVisibility(View.VISIBLE);
                    vh1.transactionVia.setVisibility(View.VISIBLE);
                    vh1.cardType.setVisibility(View.VISIBLE);
                    vh1.invoiceNumberVal.setVisibility(View.VISIBLE);
                    vh1.invoiceNumber.setVisibility(View.VISIBLE);
                }
                // These comparisons ignore case, unlike the switch further down, so a lower-case
                // code is handled here but not there.
                if (transactionDetail.getPaidWithIcon()!= null &&
                        !TextUtils.isEmpty(transactionDetail.getPaidWithIcon())) {

                    String paidWithIcon = transactionDetail.getPaidWithIcon();
                    if (paidWithIcon.equalsIgnoreCase("DAWALLET")) {
                        vh1.transactionViaVal.setText(context.getString(R.string.da_wallet));
                        vh1.cardType.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_wallet));
                    } else if (paidWithIcon.equalsIgnoreCase("VP")) {
                        String name = context.getString(R.string.viettelpay);
                        if (transactionDetail.getMaskedCardNum() != null) {
                            // The masked number goes on a new line after six asterisks; for
                            // example, a masked number 1234 gives the label, a line break, then
                            // ******1234.
                            name += "\n******"+transactionDetail.getMaskedCardNum();
                        }
                        vh1.transactionViaVal.setText(name);
                        vh1.cardType.setBackground(ContextCompat.getDrawable(context, R.drawable.viettelpay_icon));
                    } else if (paidWithIcon.equalsIgnoreCase("VPG")) {
                        String name = context.getString(R.string.viettelgateway);
                        if (transactionDetail.getMaskedCardNum() != null) {
                            name+= "\n******"+transactionDetail.getMaskedCardNum();
                        }
                        vh1.transactionViaVal.setText(name);
                        vh1.cardType.setBackground(ContextCompat.getDrawable(context, R.drawable.viettelpay_icon));

                    } else {
                        // Any other code is treated as a card. With no masked number the three
                        // payment-method views hide; otherwise they show the ending_with string
                        // followed by the number, which also undoes the hiding for the refund-like
                        // types above.
                        if (transactionDetail.getMaskedCardNum() == null) {
                            vh1.transactionViaVal.setVisibility(View.GONE);
                            vh1.transactionVia.setVisibility(View.GONE);
                            vh1.cardType.setVisibility(View.GONE);
                        } else {
                            vh1.transactionViaVal.setVisibility(View.VISIBLE);
                            vh1.transactionVia.setVisibility(View.VISIBLE);
                            vh1.cardType.setVisibility(View.VISIBLE);
                            vh1.transactionViaVal.setText(String.format("%s %s", context.getString(R.string.ending_with), transactionDetail.getMaskedCardNum()));
                        }
                    }
                } else {
                    // An absent or empty paid-with code hides all three payment-method views.
                    vh1.transactionViaVal.setVisibility(View.GONE);
                    vh1.transactionVia.setVisibility(View.GONE);
                    vh1.cardType.setVisibility(View.GONE);
                }

                // Top-ups get the primary colour and all other types light_black.
                if (transactionDetail.getTransType().equals(context.getString(R.string.top_up))) {
                    vh1.transactionVal.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    vh1.transactionVal.setTextColor(context.getResources().getColor(R.color.light_black));
                }
                vh1.transactionType.setText(String.format("%s", transactionDetail.getTransType()));

                // getDebitCredit() must be non-null here. Only "debit" in any case gets a leading
                // minus, so PROCESSING and VOID rows use the unsigned branch.
                if (transactionDetail.getDebitCredit().equalsIgnoreCase("debit")) {
                    // When the currency symbol equals the escaped literal,
                    // AppUtils.getAmountForLocale formats the amount. Any other symbol is written
                    // before the amount with two decimals; for example, a debit with "$" and 12.5
                    // gives -$12.50.
                    if ("\u20ab".equalsIgnoreCase(transactionDetail.getCurrencySymbol())) {
                        vh1.transactionVal.setText(String.format(Locale.US, "-%s",
                                AppUtils.getAmountForLocale(transactionDetail.getCurrencySymbol(),
                                        transactionDetail.getAmount())));
                    }else {
                        vh1.transactionVal.setText(String.format(Locale.US, "-%s%.2f", transactionDetail.getCurrencySymbol(), transactionDetail.getAmount()));

                    }
                } else {
                    if ("\u20ab".equalsIgnoreCase(transactionDetail.getCurrencySymbol())) {
                        vh1.transactionVal.setText(String.format(Locale.US, "%s",
                                AppUtils.getAmountForLocale(transactionDetail.getCurrencySymbol(),
                                        transactionDetail.getAmount())));
                    }else {
                        vh1.transactionVal.setText(String.format(Locale.US, "%s%.2f", transactionDetail.getCurrencySymbol(), transactionDetail.getAmount()));

                    }
                }

                // card brand icon and label

                if (!TextUtils.isEmpty(transactionDetail.getPaidWithIcon())) {

                    // Runs after the blocks above, so for these exact-case codes it shows the
                    // payment rows again and sets the icon, even for types hidden earlier. VP and
                    // VPG keep the text set above; MASTER and VISA without a masked card number
                    // keep what the blocks above chose.
                    switch (transactionDetail.getPaidWithIcon()) {
                        case "MASTER": {
                            if (transactionDetail.getMaskedCardNum() == null) break;
                            vh1.cardType.setVisibility(View.VISIBLE);
                            vh1.transactionViaVal.setVisibility(View.VISIBLE);
                            vh1.transactionVia.setVisibility(View.VISIBLE);
                            vh1.cardType.setBackground(ContextCompat.getDrawable(context, R.drawable.mastercard));
                            vh1.transactionViaVal.setText(String.format("%s %s", context.getString(R.string.ending_with), transactionDetail.getMaskedCardNum()));
                        }
                        break;

                        case "VP":
                        case "VPG": {
                            vh1.cardType.setVisibility(View.VISIBLE);
                            vh1.transactionViaVal.setVisibility(View.VISIBLE);
                            vh1.transactionVia.setVisibility(View.VISIBLE);
                            vh1.cardType.setBackground(ContextCompat.getDrawable(context, R.drawable.viettelpay_icon));
                        }
                        break;

                        case "VISA": {
                            if (transactionDetail.getMaskedCardNum() == null) break;
                            vh1.cardType.setVisibility(View.VISIBLE);
                            vh1.transactionViaVal.setVisibility(View.VISIBLE);
                            vh1.transactionVia.setVisibility(View.VISIBLE);
                            vh1.cardType.setBackground(ContextCompat.getDrawable(context, R.drawable.visa_small));
                            vh1.transactionViaVal.setText(String.format("%s %s", context.getString(R.string.ending_with), transactionDetail.getMaskedCardNum()));
                        }
                        break;
                    }
                }

                // The tap toggles on the detail section's current visibility. The arrow animates
                // to 180 degrees while the section opens and back to 0 while it closes, matching
                // the rotation reset to 0 earlier in this bind.
                vh1.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vh1.expandViewHolder.getVisibility() == View.VISIBLE) {
                            collapse(vh1.expandViewHolder);
                            vh1.drop.animate().rotation(0).start();
                        } else {
                            expand(vh1.expandViewHolder);
                            vh1.drop.animate().rotation(180).start();
                        }
                    }
                });
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.header)
        TextView header;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        /**
         * At a header position the item is a String, so toString() returns it unchanged. When
         * called from onBindViewHolder, holder is the same object as this.
         */
        public void configureViewHolder(TransactionListAdapter.HeaderViewHolder holder, int position) {
            holder.header.setText(data.get(position).toString());
        }
    }

    /**
     * Measures the view at its parent's exact width with unbounded height to find its full natural
     * height, then grows it from 1 pixel to that height over 300 ms. The view's parent must be a
     * View, as the cast requires.
     */
    public static void expand(final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // The height is set to 1 before the view becomes visible, so it does not appear at full
        // size on the first frame. For example, a natural height of 240 animates through 1 up to
        // 240.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(1, targetHeight);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the layout params, then calls
                // requestLayout, because changing the params alone does not trigger a new measure
                // and layout.
                view.getLayoutParams().height = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending at WRAP_CONTENT rather than the fixed pixel height lets the section
                // resize if its content changes later.
                view.getLayoutParams().height =
                        ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }


    public static void collapse(final View view) {
        // Starts from the last measured height, so the view must have been laid out while visible;
        // the height then runs down to 0.
        ValueAnimator animator = ValueAnimator.ofInt(view.getMeasuredHeight(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only when the animation ends, so until then the card's click
                // listener still treats the section as open. The layout height stays 0 afterwards;
                // expand measures with explicit specs and resets the height, so the next open
                // still reaches the full size.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * flag is 0 when the row's receipt status is "none" and 1 otherwise. response carries the
     * row's amount, currency, symbol, id, paid-with code and merchant details.
     */
    interface ReceiptUploadCallback {
        void takePicture(PostPaymentResponse response, int flag);

        void uploadPicture(PostPaymentResponse response, int flag);
    }
}
