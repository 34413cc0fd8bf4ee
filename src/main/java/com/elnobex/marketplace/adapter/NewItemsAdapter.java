/*
 * Lists new items as cards, each with a name and a banner image, and forwards taps to a listener
 * with the holder's adapter position. A flag fixed at construction picks between two item layouts,
 * and both must contain the ivItem and tvNewDesc ids. When the inflated layout asks for
 * MATCH_PARENT width, it is given the parent's current pixel width instead.
 */
package com.elnobex.marketplace.adapter;

import android.app.Activity;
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

import java.util.List;

public class NewItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held per instance, so each adapter keeps its own listener.
     */
    private NewItemsClickListener itemClickListener;
    private Activity mActivity;
    private List<CategoryItem> marketPlaceCategories;
    /**
     * The layout is read only when holders are created, so this flag must be set through the
     * constructor.
     */
    private boolean isFromViewAll = false;

    public NewItemsAdapter(Activity mActivity, List<CategoryItem> marketPlaceCategories,
                           NewItemsClickListener itemClickListener, boolean isFromViewAll) {
        this.mActivity = mActivity;
        this.marketPlaceCategories = marketPlaceCategories;
        this.itemClickListener = itemClickListener;
        this.isFromViewAll = isFromViewAll;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (isFromViewAll)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotions, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_products, parent, false);

        // If the parent has been laid out and is 1080 pixels wide, the item gets a fixed width of
        // 1080. Before the parent's layout, getWidth returns 0. Holders made earlier keep whatever
        // width they were given then.
        if (view.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT)
            view.getLayoutParams().width = parent.getWidth();
        return new NewItemsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final CategoryItem categoryItem = marketPlaceCategories.get(position);
        final NewItemsViewHolder newItemsViewHolder = (NewItemsViewHolder) holder;

        newItemsViewHolder.tvNewDesc.setText(categoryItem.name);

        // This adapter loads bannerImgUrl, not imgUrl. The value must not be null, because trim is
        // called on it directly.
        Uri imageUri = Uri.parse(categoryItem.bannerImgUrl.trim());
        // skipMemoryCache makes each bind load the banner again from Glide's disk cache or the
        // network.
        Glide.with(mActivity)
                .load(imageUri)
                .skipMemoryCache(true)
                .into(newItemsViewHolder.ivItem);

    }

    @Override
    public int getItemCount() {
        return marketPlaceCategories == null ? 0 : marketPlaceCategories.size();
    }

    public interface NewItemsClickListener {
        void newItemOnItemClicked(View v, int position);
    }

    public class NewItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivItem;
        TextView tvNewDesc;

        public NewItemsViewHolder(View itemView) {
            super(itemView);
            ivItem = (ImageView) itemView.findViewById(R.id.ivItem);
            tvNewDesc = (TextView) itemView.findViewById(R.id.tvNewDesc);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position can be RecyclerView.NO_POSITION if the tap lands during a layout
            // change.
            itemClickListener.newItemOnItemClicked(v, getAdapterPosition());
        }
    }

}
