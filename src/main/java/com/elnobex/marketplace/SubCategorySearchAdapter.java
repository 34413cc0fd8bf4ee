/*
 * Shows a grid of child categories, each cell with an image and a name, and passes taps back
 * through a listener interface. The image address is a fixed base address followed by the
 * category's relative image path. Before each load, the adapter asks Fresco's main disk cache
 * whether the encoded image is already stored. A cached image is loaded through a disk-limited
 * request, and any other image is loaded normally by its URI.
 */
package com.elnobex.marketplace;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class SubCategorySearchAdapter extends RecyclerView.Adapter<SubCategorySearchAdapter.SubCategorySearchViewHolder> {

    /**
     * Held per instance, so each adapter keeps its own listener.
     */
    private SubCategorySearchClickListener itemClickListener;
    private Activity mActivity;
    /**
     * The constructor stores the caller's list reference as is, and a null list is shown as an
     * empty grid.
     */
    private List<Category> mpChildCategories;

    public SubCategorySearchAdapter(Activity mActivity, List<Category> mpChildCategories, SubCategorySearchClickListener itemClickListener) {
        this.mActivity = mActivity;
        this.mpChildCategories = mpChildCategories;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public SubCategorySearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params to the
        // cell, while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_grid, parent, false);
        return new SubCategorySearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SubCategorySearchViewHolder holder, int position) {
        final Category mpChildCategory = mpChildCategories.get(position);
        // Plain string concatenation is used, so a null image path would add the text "null" after
        // the base address.
        String imgUrl = "https://portal.example" + mpChildCategory.getImgUrl();
        String name = mpChildCategory.getName();

        // Setting DISK_CACHE as the lowest permitted level stops this request from going to the
        // network, so it can only be served from Fresco's caches.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imgUrl))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                .build();
        // The key is derived from the same request that is later loaded, so the cache probe and
        // the load refer to the same stored entry.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
        boolean inDiskCache = factory.getMainFileCache().hasKey(cacheKey);

        if (inDiskCache) {
            // setOldController lets Fresco reuse the controller already on the recycled view
            // instead of building a new one each time a cell is bound.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(holder.ivCategory.getController())
                    .build();
            holder.ivCategory.setController(controller);
        } else {
            // An image that is not on disk takes the normal path, which may fetch it from the
            // network.
            holder.ivCategory.setImageURI(imgUrl);
        }
        holder.tvCategoryName.setText(name);
    }

    @Override
    public int getItemCount() {
        return mpChildCategories == null ? 0 : mpChildCategories.size();
    }

    public interface SubCategorySearchClickListener {
        void subCategorySearchOnItemClicked(View v, int position);
    }

    /**
     * This is an inner, non-static class so that clicks can reach the enclosing adapter's
     * itemClickListener.
     */
    public class SubCategorySearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView ivCategory;
        TextView tvCategoryName;

        public SubCategorySearchViewHolder(View itemView) {
            super(itemView);
            ivCategory = itemView.findViewById(R.id.iv_grid_image);
            tvCategoryName = itemView.findViewById(R.id.tv_grid_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is called without a null check, so the adapter must be built with a
            // non-null listener. During a layout change the position can be
            // RecyclerView.NO_POSITION.
            itemClickListener.subCategorySearchOnItemClicked(v, getAdapterPosition());
        }
    }


}
