/*
 * Lists best-selling catalogue items with an image, a name and the price before discount, plus an
 * add-to-cart button. A flag fixed at construction picks between two item layouts. The holder
 * looks up the same four view ids in both layouts. Item taps and add-to-cart taps both go to the
 * listener with the holder's adapter position. The button is disabled for two seconds after each
 * tap.
 */
package com.elnobex.marketplace.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elnobex.R;
import com.elnobex.data.network.model.marketplacev2.CategoryItem;
import com.elnobex.utils.AppUtils;

import java.util.List;

public class BestsellerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held per instance, so each adapter keeps its own listener.
     */
    private BestsellerClickListener itemClickListener;
    /**
     * Because the layout is chosen only in onCreateViewHolder, changing this flag later does not
     * affect holders that already exist.
     */
    boolean isFromViewAll = false;
    private Activity mActivity;
    private List<CategoryItem> marketPlaceCategories;

    public BestsellerAdapter(Activity mActivity, List<CategoryItem> marketPlaceCategories, BestsellerClickListener itemClickListener, boolean isFromViewAll) {
        this.mActivity = mActivity;
        this.marketPlaceCategories = marketPlaceCategories;
        this.itemClickListener = itemClickListener;
        this.isFromViewAll = isFromViewAll;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (isFromViewAll)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bestsellers_viewall, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bestsellers, parent, false);
        return new BestsellerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final CategoryItem categoryItem = marketPlaceCategories.get(position);
        final BestsellerViewHolder bestsellerViewHolder = (BestsellerViewHolder) holder;
        String name = categoryItem.name;

        // imgUrl must not be null. Trimming removes surrounding whitespace before the string is
        // parsed as a URI.
        Uri imageUri = Uri.parse(categoryItem.imgUrl.trim());
        // skipMemoryCache keeps the decoded image out of Glide's memory cache, so each bind loads
        // it again from the disk cache or the network.
        Glide.with(mActivity)
                .load(imageUri)
                .skipMemoryCache(true)
                .into(bestsellerViewHolder.ivCategory);

        bestsellerViewHolder.tvCategoryName.setText(name);
        // The displayed price is priceBeforeDiscount with the app currency prefixed as text, not
        // the discounted price.
        bestsellerViewHolder.tvPrice.setText(AppUtils.getAppCurrency(mActivity) + AppUtils.getFormattedAmount(categoryItem.priceBeforeDiscount));


        // Calling equalsIgnoreCase on the literal handles a null type without a crash, and it also
        // matches "service". Both branches set visibility because holders are recycled, so a
        // hidden button would otherwise stay hidden on the next item.
        if ("SERVICE".equalsIgnoreCase(categoryItem.categoryItemType)
                || categoryItem.requireConsult) {
            bestsellerViewHolder.btnAddToCart.setVisibility(View.GONE);
        } else {
            bestsellerViewHolder.btnAddToCart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return marketPlaceCategories == null ? 0 : marketPlaceCategories.size();
    }

    public interface BestsellerClickListener {
        void bestsellerOnItemClicked(View v, int position);

        void bestsellerAddCartClicked(View v, int position);
    }

    public class BestsellerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivCategory;
        TextView tvCategoryName;
        TextView tvPrice;
        Button btnAddToCart;

        public BestsellerViewHolder(View itemView) {
            super(itemView);
            ivCategory = (ImageView) itemView.findViewById(R.id.ivItemImg);
            tvCategoryName = (TextView) itemView.findViewById(R.id.itemDesc);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            btnAddToCart = (Button) itemView.findViewById(R.id.btnAddToCart);
            itemView.setOnClickListener(this);
            btnAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is notified first, with the position at tap time, which can be
                    // RecyclerView.NO_POSITION during a layout change.
                    itemClickListener.bestsellerAddCartClicked(view, getAdapterPosition());
                    //To disable multiple click
                    view.setEnabled(false);
                    // The no-argument Handler posts to the looper of the current thread, which is
                    // the UI thread for click callbacks, and re-enables the button after 2000 ms.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // This method will be executed once the timer is over
                            // Re-enable the button
                            view.setEnabled(true);
                        }
                    }, 2000);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Taps anywhere on the item view other than the button end up here.
            itemClickListener.bestsellerOnItemClicked(v, getAdapterPosition());
        }
    }
}
