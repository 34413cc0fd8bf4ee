/*
 * Shows the child entries of a category as grid cells with an image and a name, using the same
 * grid cell layout as the top-level categories. Each bind tries Fresco's disk cache first and
 * falls back to loading by URI. Taps pass the adapter position to the listener given to the
 * constructor.
 */
package com.elnobex.marketplace;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.data.network.model.marketplace.CategoryItem;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class ChildCategoryAdapter extends RecyclerView.Adapter<ChildCategoryAdapter.ChildCategoryViewHolder> {
    private Activity mActivity;
    /**
     * Kept by reference; changes made by the caller appear only after a notify call.
     */
    private List<CategoryItem> mpChildCategories;

    public ChildCategoryAdapter(Activity mActivity, List<CategoryItem> mpChildCategories, RecyclerViewClickListener itemClickListener) {
        this.mActivity = mActivity;
        this.mpChildCategories = mpChildCategories;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ChildCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A single view type, so every position inflates the same grid cell and viewType is
        // unused.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grid_view, parent, false);
        return new ChildCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildCategoryViewHolder holder, int position) {
        CategoryItem category = mpChildCategories.get(position);
        category.getImgUrl();
        String categoryName = category.getName();

        // Limiting the request to DISK_CACHE keeps it off the network; it is applied only when the
        // image is found on disk below.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(category.getImgUrl()))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                .build();
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, null);

        // A disk hit reuses the old controller to show the cached image; otherwise setImageURI
        // performs a normal load, possibly from the network.
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(holder.ivCategory.getController())
                    .build();
            holder.ivCategory.setController(controller);
        } else {
            holder.ivCategory.setImageURI(category.getImgUrl());
        }

        holder.tvCategoryName.setText(categoryName);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so onBindViewHolder is never reached.
        return mpChildCategories == null ? 0 : mpChildCategories.size();
    }

    public class ChildCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvCategoryName;
        SimpleDraweeView ivCategory;

        public ChildCategoryViewHolder(View itemView) {
            super(itemView);
            ivCategory = (SimpleDraweeView) itemView.findViewById(R.id.iv_grid_image);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_grid_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // May pass RecyclerView.NO_POSITION (-1) when the holder is detached or awaiting
            // layout.
            itemClickListener.recyclerViewOnItemClicked(v, getAdapterPosition());
        }
    }

    /**
     * Assigned in the constructor and used on every tap with no null check.
     */
    private RecyclerViewClickListener itemClickListener;

    public interface RecyclerViewClickListener {
        void recyclerViewOnItemClicked(View view, int position);
    }
}
