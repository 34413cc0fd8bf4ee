/*
 * Shows brand logos in a list: each row loads one Category's image URL with Glide into a single
 * image view. Taps on a row go through the view holder to the ShopBrandsClickListener with the
 * row's adapter position, so the caller maps the position back to its own list. The adapter keeps
 * no selection state of its own.
 */
package com.elnobex.marketplace.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elnobex.R;
import com.elnobex.data.network.model.marketplace.Category;

import java.util.List;

public class ShopBrandsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    /**
     * Held per instance, so each adapter keeps its own listener.
     */
    private ShopBrandsClickListener itemClickListener;
    private List<Category> marketPlaceCategories;

    public ShopBrandsAdapter(Activity mActivity, List<Category> marketPlaceCategories, ShopBrandsClickListener itemClickListener) {
        this.mActivity= mActivity;
        this.marketPlaceCategories = marketPlaceCategories;
        this.itemClickListener = itemClickListener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_brand, parent, false);
        return new ShopBrandsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Category category= marketPlaceCategories.get(position);
        final ShopBrandsViewHolder shopBrandsViewHolder = (ShopBrandsViewHolder) holder;
        // The URL is parsed as given, without trimming.
        final Uri uri= Uri.parse(category.getImgUrl());
        // skipMemoryCache(true) makes Glide bypass its memory cache, so each rebind reloads the
        // logo from the disk cache or the network.
        Glide.with(mActivity).load(uri).skipMemoryCache(true).into(shopBrandsViewHolder.ivItem);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return marketPlaceCategories == null?  0:marketPlaceCategories.size();
    }

    //<!--( On brand item click interface )-->
    public interface ShopBrandsClickListener {
        void brandItemClicked(View view, int position);
    }

    public class ShopBrandsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivItem;

        //<!--( Widget Initializer )-->
        public ShopBrandsViewHolder(View itemView) {
            super(itemView);
            ivItem= itemView.findViewById(R.id.ivItem);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the position is reported, and it can be RecyclerView.NO_POSITION (-1) while the
            // item is being removed or a layout is pending.
            itemClickListener.brandItemClicked(view, getAdapterPosition());
        }
    }

}
