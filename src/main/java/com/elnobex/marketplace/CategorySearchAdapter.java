/*
 * Shows category search results as grid cells with an image and a name, one cell per list entry
 * and no footer. Each bind loads the image from Fresco's disk cache when it is already stored
 * there and otherwise by URI. Taps are reported to the CategorySearchClickListener with the
 * adapter position.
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
import com.elnobex.data.network.model.marketplace.Category;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class CategorySearchAdapter extends RecyclerView.Adapter<CategorySearchAdapter.CategorySearchViewHolder> {
    private Activity mActivity;
    /**
     * Kept by reference; the caller must call a notify method after changing it for the grid to
     * update.
     */
    private List<Category> marketPlaceCategories;

    public CategorySearchAdapter(Activity mActivity, List<Category> marketPlaceCategories, CategorySearchClickListener itemClickListener) {
        this.mActivity = mActivity;
        this.marketPlaceCategories = marketPlaceCategories;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public CategorySearchAdapter.CategorySearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one view type, so viewType is ignored and every position uses the same
        // search cell.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_grid, parent, false);
        return new CategorySearchAdapter.CategorySearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategorySearchAdapter.CategorySearchViewHolder holder, int position) {
        // Position stays within range because getItemCount is the list size.
        Category category = marketPlaceCategories.get(position);
        String categoryName = category.getName();

        // Limited to DISK_CACHE, this request never fetches remotely; it is used only when the
        // disk check below succeeds.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(category.getImgUrl()))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                .build();
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, null);

        // On a hit, the cached image loads through a controller that reuses the old one; on a
        // miss, setImageURI starts an ordinary load that can download.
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
        // A null list counts as empty, so nothing is bound and the list is never indexed.
        return marketPlaceCategories == null ? 0 : marketPlaceCategories.size();
    }

    public class CategorySearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvCategoryName;
        SimpleDraweeView ivCategory;

        public CategorySearchViewHolder(View itemView) {
            super(itemView);
            ivCategory = (SimpleDraweeView) itemView.findViewById(R.id.iv_grid_image);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_grid_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Sends RecyclerView.NO_POSITION (-1) if the tap lands while the holder is being
            // removed or relaid out.
            itemClickListener.categorySearchOnItemClicked(v, getAdapterPosition());
        }
    }

    /**
     * Set only in the constructor and called on every tap without a check, so it must be non-null.
     */
    private CategorySearchClickListener itemClickListener;

    public interface CategorySearchClickListener {
        void categorySearchOnItemClicked(View view, int position);
    }
}
