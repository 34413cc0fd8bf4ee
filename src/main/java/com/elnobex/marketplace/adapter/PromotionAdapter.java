/*
 * Shows a list of promoted items with an image, name and current price, and for discounted items
 * also a struck-through old price and a "Save" amount. The row layout is chosen once by the
 * view-all flag given at construction. Items that require a consultation hide the old price and
 * show a consultation label where the savings would go. A tap on a row goes through the view
 * holder to the listener with the row's adapter position and the group string the adapter was
 * built with.
 */
package com.elnobex.marketplace.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elnobex.R;
import com.elnobex.data.network.model.marketplacev2.CategoryItem;
import com.elnobex.utils.AppUtils;

import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private boolean isFromViewAll;
    private Activity mActivity;
    /**
     * Held per instance, so each adapter keeps its own listener.
     */
    private PromotionClickListener itemClickListener;
    private List<CategoryItem> marketPlaceCategories;
    String group;

    public PromotionAdapter(Activity mActivity, List<CategoryItem> marketPlaceCategories, PromotionClickListener itemClickListener,
                            boolean isFromViewAll, String group) {
        this.mActivity = mActivity;
        this.marketPlaceCategories = marketPlaceCategories;
        this.itemClickListener = itemClickListener;
        this.isFromViewAll = isFromViewAll;
        this.group = group;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // The flag is fixed for the adapter's lifetime and there is a single view type, so every
        // row uses the same layout.
        if (isFromViewAll) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotions_viewall, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotions, parent, false);
        }
        return new PromotionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The list is read directly with no copy, so changes made to the caller's list show up on
        // the next bind once the adapter is notified.
        final CategoryItem category = marketPlaceCategories.get(position);
        final PromotionViewHolder promotionViewHolder = (PromotionViewHolder) holder;
        if(category.requireConsult){
            setRequireConsultLAyoutLayout(promotionViewHolder);
        }

        final String categoryName = category.name;
        // Whitespace is trimmed from the URL before parsing, so padded URLs from the data still
        // load.
        final Uri uri = Uri.parse(category.imgUrl.trim());
        // skipMemoryCache(true) stops Glide from serving the image from its memory cache, so each
        // bind reloads it from the disk cache or the network.
        Glide.with(mActivity).load(uri).skipMemoryCache(true).into(promotionViewHolder.ivCategory);
        promotionViewHolder.tvCategoryName.setText(categoryName);
        promotionViewHolder.tvPriceBeforeDiscount.setText(AppUtils.getAppCurrency(mActivity) + "" + AppUtils.getFormattedAmount(category.priceBeforeDiscount));
        promotionViewHolder.tvPrice.setText(AppUtils.getAppCurrency(mActivity) + "" + AppUtils.getFormattedAmount(category.price));
        // For example, a price of 120 before discount and 100 now gives 20 saved, shown as "Save "
        // followed by the currency and the formatted 20.
        Float priceSaved = category.priceBeforeDiscount - category.price;
        // The test uses the rounded difference, so a gap that rounds to zero counts as no discount
        // and hides both the old price and the savings.
        if (AppUtils.round(priceSaved) == 0) {
            promotionViewHolder.tvSavedMoney.setVisibility(View.GONE);
            promotionViewHolder.tvPriceBeforeDiscount.setVisibility(View.GONE);
        } else {
            // Both views are made visible again explicitly, because a recycled holder may have had
            // them hidden by an earlier item.
            promotionViewHolder.tvPriceBeforeDiscount.setVisibility(View.VISIBLE);
            promotionViewHolder.tvSavedMoney.setVisibility(View.VISIBLE);
            promotionViewHolder.tvSavedMoney.setText("Save " + AppUtils.getAppCurrency(mActivity) + "" + AppUtils.getFormattedAmount(priceSaved));
        }
        // Applied after the price block so the consultation layout overrides the visibility and
        // savings text set just above.
        if(category.requireConsult){
            setRequireConsultLAyoutLayout(promotionViewHolder);
        }
    }

    /**
     * Only the old price and the savings view are changed; the current price stays as bound.
     */
    void setRequireConsultLAyoutLayout(PromotionViewHolder promotionHolder){
        promotionHolder.tvPriceBeforeDiscount.setVisibility(View.GONE);
        promotionHolder.tvSavedMoney.setVisibility(View.VISIBLE);
        promotionHolder.tvSavedMoney.setText(R.string.require_consultation);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return marketPlaceCategories == null ? 0 : marketPlaceCategories.size();
    }

    //<!--( On category image & name click interface )-->
    public interface PromotionClickListener {
        void promotionOnItemClicked(View view, int position, String group);

        void promotionAddCartClicked(View view, int position, String group);
    }

    public class PromotionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivCategory;
        TextView tvCategoryName, tvPrice, tvPriceBeforeDiscount, tvSavedMoney;

        //<!--( Widget Initializer )-->
        public PromotionViewHolder(View itemView) {
            super(itemView);
            ivCategory = itemView.findViewById(R.id.ivItemImg);
            tvCategoryName = itemView.findViewById(R.id.itemDesc);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvPriceBeforeDiscount = itemView.findViewById(R.id.tvPriceBeforeDiscount);
            // The strike-through flag is OR-ed into the existing paint flags once, when the holder
            // is created, and it persists across rebinds.
            tvPriceBeforeDiscount.setPaintFlags(tvPriceBeforeDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            tvSavedMoney = itemView.findViewById(R.id.tvSavedMoney);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() can return RecyclerView.NO_POSITION (-1) while the item is
            // being removed or a layout is pending.
            itemClickListener.promotionOnItemClicked(view, getAdapterPosition(), group);

        }
    }

}
