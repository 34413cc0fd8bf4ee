/*
 * Shows a list of CategoryItem entries in a RecyclerView, one clinic_list_item row per entry with
 * a logo, name, short address and favourite toggle. onCreateViewHolder inflates a row, and the
 * holder binds its views and registers itself for clicks. onBindViewHolder then fills the row from
 * the item at that position. Taps on a row or on its toggle are passed, with the adapter position,
 * to the RecyclerViewClickListener given at construction. The list is held by reference, so
 * changes to it appear only after the caller notifies the adapter.
 */
package com.elnobex.membership;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.data.network.model.membership.CategoryItem;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class MSCategoryItemAdapter extends RecyclerView.Adapter<MSCategoryItemAdapter.CategoryItemViewHolder> {

    private List<CategoryItem> mpCategoryItems;
    private Activity mActivity;
    /**
     * Held per instance, so each adapter reports to its own listener.
     */
    private RecyclerViewClickListener itemClickListener;


    public MSCategoryItemAdapter(Activity activity, List<CategoryItem> mpCategoryItems, RecyclerViewClickListener recyclerViewClickListener) {
        this.mActivity = activity;
        this.mpCategoryItems = mpCategoryItems;
        itemClickListener = recyclerViewClickListener;
    }

    @Override
    public CategoryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the attaching to RecyclerView.
        View view = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.clinic_list_item, parent, false);

        return new CategoryItemViewHolder(view);
    }

    public class CategoryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.logo)
        SimpleDraweeView logo;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.card)
        RelativeLayout cardView;
        @BindView(R.id.fav_button)
        ToggleButton favButton;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields; this has to happen before favButton is used on the next
            // lines.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            favButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The toggle has its own click listener, so taps on it arrive here with view equal to
            // favButton and are reported as favourite clicks. The only other view routed here is
            // the row itself. The position may be RecyclerView.NO_POSITION while the row is being
            // removed, and it is passed on unchanged. The listener must be non-null when a click
            // happens.
            if(view != favButton) {
                Log.e("ADAPTER" , "onClick");
                itemClickListener.recyclerViewOnItemClicked(view, getAdapterPosition());
            } else {
                Log.e("ADAPTER" , "onFAVClick");
                itemClickListener.recyclerViewOnFavClicked(view, getAdapterPosition());
            }

        }
    }

    @Override
    public void onBindViewHolder(CategoryItemViewHolder holder, int position) {
        final CategoryItem item = mpCategoryItems.get(position);

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getImgUrl()))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE) // This is line that forces your image to be read from disk
                .build();
        // With no post-processor, this key matches the encoded image that the disk cache stores
        // for this URL, so the check below asks whether the file is already on disk.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);


        // The disk-limited request is used only when the main file cache holds the image;
        // otherwise setImageURI loads the image by URL without that limit. setOldController hands
        // over the recycled view's controller so it can be reused.
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(holder.logo.getController())
                    .build();

            holder.logo.setController(controller);
        } else {
            holder.logo.setImageURI(item.getImgUrl());
        }

        holder.address.setText(item.getShortAddress());
        holder.name.setText(item.getName());

        // Cleared first so that setChecked below, which runs for every recycled row, fires no
        // checked-change listener left on the button.
        holder.favButton.setOnCheckedChangeListener(null);


        if(item.getIsFavourite()) {
            holder.favButton.setChecked(true);
        } else {
            holder.favButton.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        Log.e("ITEMS" , mpCategoryItems == null ? "0" : mpCategoryItems.size() + "");
        // A null list counts as empty, so onBindViewHolder is never called for it.
        return mpCategoryItems != null ? mpCategoryItems.size() : 0;
    }

    public interface RecyclerViewClickListener {
        void recyclerViewOnItemClicked(View v, int position);
        void recyclerViewOnFavClicked(View v, int position);
    }
}
