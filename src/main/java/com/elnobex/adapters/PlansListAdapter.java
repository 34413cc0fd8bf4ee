/*
 * Shows subscription plans in a RecyclerView, one card per Plan, each with a collapsible details
 * section. onCreateViewHolder inflates a card, and its ViewHolder binds the card's views once;
 * onBindViewHolder then fills the views from the plan at that position and resets state a recycled
 * card may carry, such as benefit rows, banner image, button state and expanded details. Taps go
 * out through PlansListClickListener: the save button passes the Plan stored in its tag, and
 * expanding a card passes its position. The app's country and currency decide how prices are
 * formatted, and a Thai country setting also changes the footnote font.
 */
package com.elnobex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.subscription.Plan;
import com.elnobex.utils.AppUtils;

import java.util.List;

public class PlansListAdapter extends RecyclerView.Adapter<PlansListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so getItemCount and binding read whatever the caller's list
     * holds at that moment.
     */
    private List<Plan> planList;
    private Context context;
    /**
     * Called without a null check on save taps and card expansion, so it must be non-null by the
     * time a row is tapped.
     */
    private PlansListAdapter.PlansListClickListener listener;

    public PlansListAdapter(List<Plan> planList, Context context, PlansListClickListener listener) {
        this.planList = planList;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout params resolve against it.
        View itemNurseView = LayoutInflater.from(context).inflate(R.layout.item_ge_plan, parent,
                false);

        ViewHolder vhi = new ViewHolder(itemNurseView);

        return vhi;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (planList.get(position).getDescription() != null && planList.get(position).getDescription().getVendorDetails() != null) {
            // Vendor details are HTML parsed in legacy mode (flag 0), and LinkMovementMethod makes
            // the links in them tappable. Without details the text is emptied, so a recycled card
            // does not keep the previous plan's links.
            Spanned resultHTML = HtmlCompat.fromHtml(planList.get(position).getDescription().getVendorDetails(), 0);
            holder.tvFindMoreHtml.setText(resultHTML);
            holder.tvFindMoreHtml.setLinkTextColor(context.getResources().getColor(R.color.primary_text));
            holder.tvFindMoreHtml.setTextColor(context.getResources().getColor(R.color.text_color_black));
            holder.tvFindMoreHtml.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.tvFindMoreHtml.setText("");
        }
        // Benefit rows are added in code, so rows left from a recycled card must be removed first
        // or they would pile up.
        holder.llBenefits.removeAllViews();
        // Without a description, summary, extra info and footnote are left as they were.
        if (planList.get(position).getDescription() != null) {
            List<String> benefits = planList.get(position).getDescription().getBenefits();
            if (benefits != null) {
                // Each benefit becomes one 14sp row prefixed with a bullet; benefits ["A", "B"]
                // give two rows, "• A" and "• B".
                for (int i = 0; i < benefits.size(); i++) {
                    TextView tvBenefitsValue = new TextView(context);
                    Typeface typeface = ResourcesCompat.getFont(context, R.font.muli_reg);
                    tvBenefitsValue.setTextSize(14);
                    tvBenefitsValue.setTypeface(typeface);
                    tvBenefitsValue.setTextColor(context.getResources().getColor(R.color.text_color_black));
                    tvBenefitsValue.setText("\u2022 " + benefits.get(i));
                    holder.llBenefits.addView(tvBenefitsValue);
                }
            }
            holder.tvSummary.setText(planList.get(position).getDescription().getSummary());
            holder.tvExtraInfo.setText(planList.get(position).getDescription().getExtraInfo());
            holder.tvFootNote.setText(planList.get(position).getDescription().getFootnote());

        }

        holder.tvTitle.setText(planList.get(position).getTitle());
        holder.tvShortDesc.setText(planList.get(position).getShortDescription());

        holder.tvSpecialLabel.setText(planList.get(position).getSpecialLabel());

        // The lambda captures this bind's position and opens the plan's terms URL with whatever
        // app handles ACTION_VIEW.
        holder.tvTnc.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(planList.get(position).getTncUrl()));
            context.startActivity(i);
        });

        // The country code is compared ignoring case, so "th" also picks the Thai amount format;
        // any other country formats the start price with the app's currency.
        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            holder.tvFromValue.setText(AppUtils.getAmountForLocaleThai(planList.get(position).getStartPrice().doubleValue()));
        } else {
            holder.tvFromValue.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), planList.get(position).getStartPrice().doubleValue()));
        }

        // A null frequency clears tvFreq.
        if (planList.get(position).getDefaultFrequency() != null) {
            // Lowercasing first means "Monthly" or "MONTHLY" both match the monthly case; an
            // unmatched value such as "weekly" clears tvFreq.
            switch (planList.get(position).getDefaultFrequency().toLowerCase()) {
                case "monthly":
                    holder.tvFreq.setText(context.getString(R.string.monthly_subs));
                    break;
                case "quarterly":
                    holder.tvFreq.setText(context.getString(R.string.quarterly_subs));
                    break;
                case "half_yearly":
                    holder.tvFreq.setText(context.getString(R.string.half_yearly_subs));
                    break;
                case "yearly":
                    holder.tvFreq.setText(context.getString(R.string.yearly_subs));
                    break;
                default:
                    holder.tvFreq.setText("");
                    break;
            }
        } else {
            holder.tvFreq.setText("");
        }

        // Storing the plan in the button's tag lets the click listener below report the plan from
        // the latest bind.
        holder.btnSave.setTag(planList.get(position));
        // A non-empty banner URL replaces the special label, and INVISIBLE keeps the label's space
        // in the layout. clear cancels any load still pending for a recycled card so an old banner
        // cannot appear.
        if (planList.get(position).getBannerUrl() != null && !planList.get(position).getBannerUrl().equals("")) {
            Glide.with(context).load(planList.get(position).getBannerUrl()).dontAnimate().into(holder.ivBanner);
            holder.ivBanner.setVisibility(View.VISIBLE);
            holder.tvSpecialLabel.setVisibility(View.INVISIBLE);
        } else {
            Glide.with(context).clear(holder.ivBanner);
            holder.ivBanner.setVisibility(View.GONE);
            holder.tvSpecialLabel.setVisibility(View.VISIBLE);
        }

        // Only the subscription type "plan", in any letter case, shows frequency and price; the
        // type must be non-null here.
        if (planList.get(position).getSubscriptionType().equalsIgnoreCase("plan")) {
            holder.tvFreq.setVisibility(View.VISIBLE);
            holder.tvFromValue.setVisibility(View.VISIBLE);
            holder.tvFrom.setVisibility(View.VISIBLE);
        } else {
            holder.tvFreq.setVisibility(View.GONE);
            holder.tvFromValue.setVisibility(View.GONE);
            holder.tvFrom.setVisibility(View.GONE);
        }

        holder.btnSave.setOnClickListener(v -> listener.onPlanClicked((Plan) v.getTag()));

        // either show from or (From) always according to fixed_price or not.
        if (planList.get(position).getFixedPrice()) {
            // This block runs after the subscription-type check, so its choice for tvFrom wins: an
            // item of another type that is not fixed-price ends with tvFrom visible while its
            // price and frequency stay gone.
            holder.tvFrom.setVisibility(View.GONE);
            holder.tvPriceNote.setVisibility(View.GONE);
        } else {
            holder.tvFrom.setVisibility(View.VISIBLE);
            holder.tvPriceNote.setVisibility(View.VISIBLE);
        }

        // Only a plan that is both purchased and self-purchase-only is dimmed, disabled and
        // labelled as subscribed; otherwise the label saved in the holder is restored, so a
        // recycled card drops an earlier subscribed state.
        if (planList.get(position).getPurchased() && planList.get(position).getSelfPurchaseOnly()) {
            holder.btnSave.setEnabled(false);
            holder.btnSave.setAlpha(0.5f);
            holder.btnSave.setText(context.getString(R.string.subscribed));
        } else {
            holder.btnSave.setEnabled(true);
            holder.btnSave.setAlpha(1.0f);
            holder.btnSave.setText(holder.defaultSaveText);
        }

        // clicking the card toggles the expanded details.
        holder.clCard.setTag(position);
        // Each bind starts collapsed, so a recycled card never keeps another plan's expanded
        // details.
        adjustExpandedViewsVisibility(View.GONE, holder);
        holder.clCard.setOnClickListener(v -> {

            // The separator's visibility serves as the expanded flag; only expanding notifies the
            // listener.
            if (holder.viewSeparator.getVisibility() == View.GONE) {
                adjustExpandedViewsVisibility(View.VISIBLE, holder);
                listener.onExpandClicked(position);

            } else {
                adjustExpandedViewsVisibility(View.GONE, holder);
            }
        });
    }

    /**
     * visible is a View visibility constant applied to the whole details section, including the
     * save button and the terms link.
     */
    private void adjustExpandedViewsVisibility(int visible, ViewHolder holder) {
        holder.btnSave.setVisibility(visible);
        holder.tvFootNote.setVisibility(visible);
        holder.tvFindMoreHtml.setVisibility(visible);
        holder.tvSummary.setVisibility(visible);
        holder.tvExtraInfo.setVisibility(visible);
        holder.llBenefits.setVisibility(visible);
        holder.viewSeparator.setVisibility(visible);
        holder.tvInclude.setVisibility(visible);
        holder.tvTnc.setVisibility(visible);
    }

    @Override
    public int getItemCount() {
        // The shared list is counted at call time, so a caller that changes it must also notify
        // the adapter.
        return planList.size();
    }

    public interface PlansListClickListener {
        void onPlanClicked(Plan plan);

        void onExpandClicked(int position);
    }

    /**
     * Inner rather than static so the constructor can use the adapter's context to load the Thai
     * font.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvFindMoreHtml)
        TextView tvFindMoreHtml;

        @BindView(R.id.llBenefits)
        LinearLayout llBenefits;

        @BindView(R.id.tvFootNote)
        TextView tvFootNote;

        @BindView(R.id.tvSummary)
        TextView tvSummary;

        @BindView(R.id.tvExtraInfo)
        TextView tvExtraInfo;

        @BindView(R.id.tvTnc)
        TextView tvTnc;

        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.tvShortDesc)
        TextView tvShortDesc;

        @BindView(R.id.tvPriceNote)
        TextView tvPriceNote;

        @BindView(R.id.tvSpecialLabel)
        TextView tvSpecialLabel;

        @BindView(R.id.tvFromValue)
        TextView tvFromValue;

        @BindView(R.id.tvFrom)
        TextView tvFrom;

        @BindView(R.id.tvFreq)
        TextView tvFreq;

        @BindView(R.id.tvInclude)
        TextView tvInclude;

        @BindView(R.id.clCard)
        ConstraintLayout clCard;

        @BindView(R.id.viewSeparator)
        View viewSeparator;

        @BindView(R.id.btnSave)
        Button btnSave;

        @BindView(R.id.ivBanner)
        ImageView ivBanner;

        @BindView(R.id.llSubtitle)
        LinearLayout llSubtitle;

        private CharSequence defaultSaveText;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Binding must come first: the fields stay null until it runs, and defaultSaveText
            // reads the button's label from the freshly inflated layout so later binds can restore
            // it.
            ButterKnife.bind(ViewHolder.this, itemView);
            defaultSaveText = btnSave.getText();

            // The Thai footnote font is set once, when the holder is created, rather than on each
            // bind.
            if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                Typeface typeface = ResourcesCompat.getFont(context, R.font.muli_reg);
                tvFootNote.setTypeface(typeface);
            }
        }
    }

}
