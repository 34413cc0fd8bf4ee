/*
 * Shows a list of Category entries in a RecyclerView, one item_membership_search_grid view per
 * entry with an image and a name. The holder finds its two views by id and takes taps on the whole
 * cell. It reports the adapter position to the CategorySearchClickListener given at construction.
 * Binding loads the image with a disk-limited request when Fresco's main file cache already holds
 * it, and by plain URL otherwise.
 */
package com.elnobex.membership;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.data.network.model.membership.Category;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class MSCategorySearchAdapter extends RecyclerView.Adapter<MSCategorySearchAdapter.CategorySearchViewHolder> {

    private List<Category> marketPlaceCategories;
    private Activity mActivity;
    /**
     * Held per instance, so each adapter reports to its own listener.
     */
    private CategorySearchClickListener itemClickListener;


    public MSCategorySearchAdapter(Activity activity, List<Category> marketPlaceCategories, CategorySearchClickListener categorySearchClickListener) {
        this.mActivity = activity;
        this.marketPlaceCategories = marketPlaceCategories;
        itemClickListener = categorySearchClickListener;
    }

    @Override
    public CategorySearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_membership_search_grid, parent, false);

        return new CategorySearchViewHolder(view);
    }

    public class CategorySearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        SimpleDraweeView ivCategory;
        TextView tvCategoryName;

        public CategorySearchViewHolder(View view) {
            super(view);
            // Views are found once per holder rather than at bind time. findViewById returns null
            // for an id missing from the layout, and that would surface only when onBindViewHolder
            // uses the view.
            ivCategory = view.findViewById(R.id.iv_grid_image);
            tvCategoryName = view.findViewById(R.id.tv_grid_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the cell is being removed,
            // and it is passed on unchanged. The listener must be non-null when a tap arrives.
            itemClickListener.categorySearchOnItemClicked(view, getAdapterPosition());
        }
    }

    @Override
    public void onBindViewHolder(CategorySearchViewHolder holder, int position) {
        Category category = marketPlaceCategories.get(position);

        String categoryName = category.getName();

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(category.getImgUrl()))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE) // This is line that forces your image to be read from disk
                .build();
        // The encoded cache key for the request with no post-processing, used to ask whether the
        // main disk cache already stores this image.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);

        // On a disk hit, a controller is built from the disk-limited request, and the holder's old
        // controller is handed over for reuse. On a miss, setImageURI lets the image be fetched by
        // URL.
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
        // A null list counts as empty, so onBindViewHolder is never asked for a position in it.
        return marketPlaceCategories == null ? 0 : marketPlaceCategories.size();
    }

    public interface CategorySearchClickListener {
        void categorySearchOnItemClicked(View v, int position);
    }
}
