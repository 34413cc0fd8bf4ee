/*
 * Shows marketplace categories in a RecyclerView as image-and-name grid cells, optionally followed
 * by a loading footer. The footer is a placeholder Category that addLoadMoreView appends to the
 * list. While isLoadMoreVisible is set, getItemViewType reports the last position as the footer,
 * and onCreateViewHolder and onBindViewHolder branch on that type. Taps on a cell go to the
 * listener given to the constructor, along with the adapter position.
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
import com.elnobex.appointment.LoadMoreHolder;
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

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    /**
     * Held by reference, not copied: addLoadMoreView and removeLoadMoreView change the caller's
     * own list, and the caller's changes show only after a notify call.
     */
    private List<Category> marketPlaceCategories;
    /**
     * Set by addLoadMoreView and cleared by removeLoadMoreView; decides whether the last position
     * renders as the footer.
     */
    private boolean isLoadMoreVisible;

    public CategoryAdapter(Activity mActivity, List<Category> marketPlaceCategories, RecyclerViewClickListener itemClickListener) {
        this.mActivity = mActivity;
        this.marketPlaceCategories = marketPlaceCategories;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer type gets the shared loading layout; every other type gets a category cell.
        if (viewType == VIEW_TYPES.LOAD_MORE_VIEW) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_more, parent, false);
            return new LoadMoreHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_grid_view, parent, false);
            return new CategoryViewHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders are left as inflated, so the empty placeholder Category is never read or
        // bound.
        if (holder.getItemViewType() == VIEW_TYPES.NORMAL_VIEW) {
            Category category = marketPlaceCategories.get(position);
            CategoryViewHolder mpViewHolder = (CategoryViewHolder) holder;
            String categoryName = category.getName();

            // Capping the request at DISK_CACHE means it never goes to the network; it is used
            // only when the lookup below finds the encoded image already on disk.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(category.getImgUrl()))
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                    .build();
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                    .getEncodedCacheKey(imageRequest, null);

            // On a disk hit, the image is served from cache and the view's old controller is
            // reused. On a miss, setImageURI issues a normal request that can download the image.
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(mpViewHolder.ivCategory.getController())
                        .build();
                mpViewHolder.ivCategory.setController(controller);
            } else {
                mpViewHolder.ivCategory.setImageURI(category.getImgUrl());
            }

            mpViewHolder.tvCategoryName.setText(categoryName);
        }
    }

    @Override
    public int getItemCount() {
        return marketPlaceCategories == null ? 0 : marketPlaceCategories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot is the footer only while isLoadMoreVisible is set. For example, three
        // categories plus the placeholder give size 4, so position 3 (>= 3) is LOAD_MORE_VIEW and
        // positions 0 to 2 are NORMAL_VIEW.
        return position >= marketPlaceCategories.size() - 1 && isLoadMoreVisible ? VIEW_TYPES.LOAD_MORE_VIEW : VIEW_TYPES.NORMAL_VIEW;
    }

    /**
     * Appends an empty Category to hold the footer's slot, then redraws the whole list.
     */
    public void addLoadMoreView() {
        isLoadMoreVisible = true;
        marketPlaceCategories.add(new Category());
        notifyDataSetChanged();
    }

    /**
     * Drops the last entry on the assumption that it is the placeholder from addLoadMoreView;
     * calling this without a prior add removes a real category. The size check only guards against
     * an empty list.
     */
    public void removeLoadMoreView() {
        isLoadMoreVisible = false;
        if (marketPlaceCategories.size() > 0) {
            marketPlaceCategories.remove(marketPlaceCategories.size() - 1);
        }
        notifyDataSetChanged();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvCategoryName;
        SimpleDraweeView ivCategory;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            ivCategory = (SimpleDraweeView) itemView.findViewById(R.id.iv_grid_image);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_grid_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the holder is
            // being removed or is waiting for a layout, and the listener then receives that value.
            itemClickListener.recyclerViewOnItemClicked(v, getAdapterPosition());
        }
    }

    /**
     * View type ids that getItemViewType returns and that onCreateViewHolder and onBindViewHolder
     * compare against.
     */
    public class VIEW_TYPES {
        public static final int NORMAL_VIEW = 1;
        public static final int LOAD_MORE_VIEW = 2;
    }

    //click listener
    private RecyclerViewClickListener itemClickListener;

    public interface RecyclerViewClickListener {
        void recyclerViewOnItemClicked(View view, int position);
    }
}
