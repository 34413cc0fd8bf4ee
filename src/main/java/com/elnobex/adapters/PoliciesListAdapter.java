/*
 * Shows subscription policies as expandable cards in a RecyclerView, one card per Policy.
 * onBindViewHolder fills a card from its Policy, and from the shared Plan only for the
 * terms-and-conditions link, then collapses the card. Tapping the card toggles a group of detail
 * views through adjustExpandedViewsVisibility. The PoliciesListClickListener receives the chosen
 * Policy when save is pressed and the position when a card expands. The adapter keeps the list
 * reference it was given, so getItemCount reflects that list's current size.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.elnobex.data.network.model.subscription.Policy;
import com.elnobex.utils.AppUtils;

import java.util.List;

public class PoliciesListAdapter extends RecyclerView.Adapter<PoliciesListAdapter.ViewHolder> {

    private Context context;
    private List<Policy> policies;
    /**
     * Receives save and expand events, so it must not be null: the click handlers set in
     * onBindViewHolder call it without a check.
     */
    private PoliciesListClickListener listener;
    /**
     * Used only for its terms-and-conditions URL, which is read when that text is tapped.
     */
    private Plan plan;

    public PoliciesListAdapter(List<Policy> planList,Plan plan, Context context, PoliciesListClickListener listener) {
        this.policies = planList;
        this.context = context;
        this.listener = listener;
        this.plan=plan;
    }

    @Override
    public PoliciesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so layout params resolve, but without attaching; the
        // RecyclerView adds the item itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_ge_plan, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Every view is set or reset on each bind, because a holder may be reused for another
     * position. getDescription() must not return null, since it is dereferenced without a check.
     */
    @Override
    public void onBindViewHolder(final PoliciesListAdapter.ViewHolder holder, final int position) {
        // Vendor details are HTML; when absent, the view is cleared.
        if (policies.get(position).getDescription().getVendorDetails() != null) {
            // Legacy mode turns the HTML into styled text, and the LinkMovementMethod set below
            // makes its links tappable inside the TextView.
            Spanned html = HtmlCompat.fromHtml(policies.get(position).getDescription().getVendorDetails(), HtmlCompat.FROM_HTML_MODE_LEGACY);
            holder.tvFindMoreHtml.setText(html);
            holder.tvFindMoreHtml.setLinkTextColor(context.getResources().getColor(R.color.primary_text));
            holder.tvFindMoreHtml.setTextColor(context.getResources().getColor(R.color.text_color_black));
            holder.tvFindMoreHtml.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.tvFindMoreHtml.setText("");
        }

        List<String> benefits = policies.get(position).getDescription().getBenefits();
        // Recycled holders still carry the previous item's benefit rows
        holder.llBenefits.removeAllViews();
        if (benefits != null) {
            for (int i = 0; i < benefits.size(); i++) {
                TextView textView = new TextView(context);
                Typeface typeface = ResourcesCompat.getFont(context, R.font.muli_reg);
                textView.setTextSize(14);
                textView.setTypeface(typeface);
                textView.setTextColor(context.getResources().getColor(R.color.text_color_black));
                // Each row is a bullet, a space, then the benefit text. For example, "Free visits"
                // shows as "• Free visits".
                textView.setText("\u2022" + " " + benefits.get(i));
                holder.llBenefits.addView(textView);
            }
        }
        holder.tvSummary.setText(policies.get(position).getDescription().getSummary());
        holder.tvExtraInfo.setText(policies.get(position).getDescription().getExtraInfo());
        holder.tvFootNote.setText(policies.get(position).getDescription().getFootnote());
        holder.tvTitle.setText(policies.get(position).getTitle());
        holder.tvShortDesc.setText(policies.get(position).getShortDescription());
        holder.tvSpecialLabel.setText(policies.get(position).getSpecialLabel());
        // tvFrom stays hidden. tvPriceNote is hidden here and shown again further down, before the
        // card collapses.
        holder.tvFrom.setVisibility(View.GONE);
        holder.tvPriceNote.setVisibility(View.GONE);

        SpannableString mSpannableString = new SpannableString(context.getString(R.string.terms_condition_apply));
        // Underlines the whole terms text, from index 0 to its length.
        mSpannableString.setSpan(new UnderlineSpan(), 0, mSpannableString.length(), 0);
        holder.tvTnc.setText(mSpannableString);

        // Every card opens the same plan URL, and it is read at tap time, not at bind time.
        holder.tvTnc.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(plan.getTncUrl()));
            context.startActivity(i);
        });

        // Formats the price with the app-wide currency. getPrice() must not return null, since
        // doubleValue() is called on it.
        holder.tvFromValue.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), policies.get(position).getPrice().doubleValue()));

        if (policies.get(position).getFrequency() != null) {
            // Matching ignores case through toLowerCase, so "Monthly" selects monthly_subs. Any
            // other value, such as "weekly", leaves the text empty, and so does a null frequency.
            switch (policies.get(position).getFrequency().toLowerCase()) {
                case "monthly":
                    holder.tvFreq.setText(context.getString(R.string.monthly_subs));
                    break;
                case "quarterly":
                    holder.tvFreq.setText(context.getString(R.string.quarterly_subs));
                    break;
                case "yearly":
                    holder.tvFreq.setText(context.getString(R.string.yearly_subs));
                    break;
                case "half_yearly":
                    holder.tvFreq.setText(context.getString(R.string.half_yearly_subs));
                    break;
                default:
                    holder.tvFreq.setText("");
                    break;
            }
        } else {
            holder.tvFreq.setText("");
        }

        // A banner needs a non-null, non-empty URL. When a banner is shown it replaces the special
        // label, which goes INVISIBLE so it still keeps its layout space.
        if (policies.get(position).getBannerUrl() != null && !policies.get(position).getBannerUrl().equals("")) {
            Glide.with(context).
                    load(policies.get(position).getBannerUrl())
                    .dontAnimate()
                    .into(holder.ivBanner);
            holder.ivBanner.setVisibility(View.VISIBLE);
            holder.tvSpecialLabel.setVisibility(View.INVISIBLE);
        } else {
            // Clearing the Glide request stops a recycled holder from showing the previous item's
            // banner, or receiving it later.
            Glide.with(context).clear(holder.ivBanner);
            holder.ivBanner.setVisibility(View.GONE);
            holder.tvSpecialLabel.setVisibility(View.VISIBLE);
        }

        // The Policy rides on the button's tag, so the handler reads whichever Policy was bound
        // last rather than a captured index.
        holder.btnSave.setTag(policies.get(position));
        holder.btnSave.setOnClickListener(v -> {
            listener.onPolicyClicked((Policy) v.getTag());
        });

        holder.tvPriceNote.setVisibility(View.VISIBLE);
        // Each bind starts collapsed, whatever state the recycled holder was left in.
        adjustExpandedViewsVisibility(View.GONE,holder);
        holder.clCard.setOnClickListener(v -> {
            // The separator's visibility serves as the expanded flag: GONE means collapsed. Only
            // expanding notifies the listener, with the position captured at bind time.
            if (holder.viewSeparator.getVisibility() == View.GONE) {
                adjustExpandedViewsVisibility(View.VISIBLE,holder);
                listener.onExpandClicked(position);
            } else {
                adjustExpandedViewsVisibility(View.GONE,holder);
            }
        });
    }

    /**
     * Applies one visibility to all detail views of a card. Title, short description, price,
     * frequency, banner and label are left alone, so they stay visible when the card is collapsed.
     */
    private void adjustExpandedViewsVisibility(int visibility,PoliciesListAdapter.ViewHolder holder) {
        holder.btnSave.setVisibility(visibility);
        holder.tvFootNote.setVisibility(visibility);
        holder.tvFindMoreHtml.setVisibility(visibility);
        holder.tvSummary.setVisibility(visibility);
        holder.tvExtraInfo.setVisibility(visibility);
        holder.llBenefits.setVisibility(visibility);
        holder.viewSeparator.setVisibility(visibility);
        holder.tvInclude.setVisibility(visibility);
        holder.tvTnc.setVisibility(visibility);
    }

    @Override
    public int getItemCount() {
        return policies.size();
    }

    /**
     * Class for holding view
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

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * onExpandClicked fires only when a collapsed card is opened, never when one is closed.
     */
    public interface PoliciesListClickListener {
        void onPolicyClicked(Policy policy);

        void onExpandClicked(int position);
    }
}
