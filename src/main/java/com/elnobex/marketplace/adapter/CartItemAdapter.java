/*
 * Shows the cart's items, each with a name, a thumbnail, the original price struck through, the
 * discounted price and the quantity. The original price is hidden when it rounds to the same value
 * as the discounted price. Tapping the card opens MarketplaceHomeMainActivity for that item, with
 * the item's id, type and name as extras. The delete icon and the quantity frame pass the holder's
 * adapter position to the listener, which handles removing the item or changing its quantity.
 */
package com.elnobex.marketplace.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elnobex.R;
import com.elnobex.data.network.model.marketplacev2.CategoryItem;
import com.elnobex.marketplace.MarketplaceHomeMainActivity;
import com.elnobex.utils.AppUtils;

import java.util.List;

public class CartItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held per instance, so each adapter keeps its own listener.
     */
    private CartItemClickListener itemClickListener;
    private Activity mActivity;
    /**
     * A null list is shown as zero rows. The list is stored by reference, so the caller's changes
     * appear after a notify call.
     */
    private List<CategoryItem> marketPlaceCategories;

    public CartItemAdapter(Activity mActivity, List<CategoryItem> marketPlaceCategories, CartItemClickListener itemClickListener) {
        this.mActivity = mActivity;
        this.marketPlaceCategories = marketPlaceCategories;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart, parent, false);
        return new CartItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final CategoryItem categoryItem = marketPlaceCategories.get(position);
        final CartItemViewHolder medicineViewHolder = (CartItemViewHolder) holder;
        String name = categoryItem.name;

        medicineViewHolder.tvMedicine.setText(name);

        // The thumbnail may be null; then no load starts and the ImageView is cleared.
        if (categoryItem.itemImgThumbnailURL != null) {
            Uri imageUri = Uri.parse(categoryItem.itemImgThumbnailURL.trim());
            Glide.with(mActivity)
                    .load(imageUri)
                    .skipMemoryCache(true)
                    .into(medicineViewHolder.ivItemImg);
        } else {
            // Clearing cancels any pending Glide load on a recycled view, so an earlier item's
            // image cannot arrive and replace this row's empty image.
            Glide.with(mActivity).clear(medicineViewHolder.ivItemImg);
            medicineViewHolder.ivItemImg.setImageDrawable(null);
        }

        // tvPrice holds the original price, and tvDiscountedPrice holds the price after discount.
        medicineViewHolder.tvPrice.setText(AppUtils.getAppCurrency(mActivity) + AppUtils.getFormattedAmount(categoryItem.priceBeforeDiscount));

        medicineViewHolder.tvDiscountedPrice.setText(AppUtils.getAppCurrency(mActivity) + AppUtils.getFormattedAmount(categoryItem.price));

        // OR-ing the flag keeps the view's other paint flags and adds strike-through. Repeating it
        // on each bind leaves the flags unchanged.
        medicineViewHolder.tvPrice.setPaintFlags(medicineViewHolder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The difference is rounded before comparing with 0, so prices of 10.00 and 10.00 hide the
        // old price. INVISIBLE keeps the view's space, so the row layout does not shift.
        if (AppUtils.round((categoryItem.priceBeforeDiscount - categoryItem.price)) == 0) {
            medicineViewHolder.tvPrice.setVisibility(View.INVISIBLE);
        } else {
            medicineViewHolder.tvPrice.setVisibility(View.VISIBLE);
        }

        // Appending an empty string passes text to setText. A bare int would select the setText
        // overload that treats the number as a string resource id.
        medicineViewHolder.tvQuantity.setText(categoryItem.quantity + "");


        //Navigate to marketplacehome with itemId
        medicineViewHolder.cvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mActivity, MarketplaceHomeMainActivity.class);
                intent.putExtra("FROM_CART", true);
                intent.putExtra("ITEMID", categoryItem.itemId);
                intent.putExtra("ITEMTYPE", categoryItem.categoryItemType);
                intent.putExtra("ACTIONBAR_TITLE", categoryItem.name);
                intent.putExtra("ITEMNAME", categoryItem.name);
                mActivity.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return marketPlaceCategories == null ? 0 : marketPlaceCategories.size();
    }

    public interface CartItemClickListener {
        void deleteItemClicked(View v, int position);

        /**
         * The quantity frame calls this with the holder's adapter position.
         */
        void updateQuantity(View view, int adapterPosition);
    }

    /**
     * The card click is wired in onBindViewHolder, because it needs the bound item. Delete and
     * quantity clicks are wired here, because they only need the position at click time.
     */
    public class CartItemViewHolder extends RecyclerView.ViewHolder {
        CardView cvItem;
        ImageView ivItemImg;
        ImageView ivDelete;
        TextView tvMedicine;
        TextView tvDiscountedPrice;
        TextView tvPrice, tvQuantity;
        FrameLayout cvQty;

        public CartItemViewHolder(View itemView) {
            super(itemView);
            cvItem = itemView.findViewById(R.id.cvItem);
            ivItemImg = (ImageView) itemView.findViewById(R.id.ivItemImg);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            tvMedicine = (TextView) itemView.findViewById(R.id.tvMedicine);
            tvDiscountedPrice = (TextView) itemView.findViewById(R.id.tvDiscountedPrice);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvQuantity = (TextView) itemView.findViewById(R.id.tvQuantity);
            cvQty = itemView.findViewById(R.id.cvQty);

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the position follows recycling,
                    // and it can be RecyclerView.NO_POSITION during a layout change.
                    itemClickListener.deleteItemClicked(v, getAdapterPosition());
                }
            });
            cvQty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.updateQuantity(view, getAdapterPosition());
                }
            });

        }
    }
}
