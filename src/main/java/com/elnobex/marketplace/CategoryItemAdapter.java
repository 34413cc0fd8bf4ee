/*
 * Lists the marketplace items of one category in a RecyclerView. Each cell shows an image, a name,
 * a price prefixed with the currency, and two badges: one for items that need a consult and one
 * for items unavailable in the region. A placeholder CategoryItem appended by addLoadMoreView
 * turns the last position into a loading footer while isLoadMoreVisible is set. getItemViewType
 * reports that footer, and both create and bind branch on the type. Cell taps go to the
 * constructor's listener with the adapter position.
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

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.appointment.LoadMoreHolder;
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

public class CategoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    /**
     * Held by reference: the load-more methods add and remove entries in the caller's own list.
     */
    private List<CategoryItem> mpCategoryItems;
    private boolean isLoadMoreVisible;

    public CategoryItemAdapter(Activity mActivity, List<CategoryItem> mpCategoryItems, RecyclerViewClickListener itemClickListener) {
        this.mActivity = mActivity;
        this.mpCategoryItems = mpCategoryItems;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer type gets the loading layout; all other positions get an item cell.
        if (viewType == VIEW_TYPES.LOAD_MORE_VIEW) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_more, parent, false);
            return new LoadMoreHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_category_mp, parent, false);
            return new CategoryItemViewHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders are skipped here, so the placeholder item from addLoadMoreView is never
        // read.
        if (holder.getItemViewType() == VIEW_TYPES.NORMAL_VIEW) {
            CategoryItemViewHolder mpViewHolder = (CategoryItemViewHolder) holder;
            CategoryItem categoryItem = mpCategoryItems.get(position);

            // Each branch sets both visible and gone because holders are recycled; otherwise a
            // badge could carry over from the item bound to this holder before.
            if (categoryItem.getRequireConsult()) {
                mpViewHolder.tvConsult.setVisibility(View.VISIBLE);

            } else {
                mpViewHolder.tvConsult.setVisibility(View.GONE);
            }

            // The region badge appears when getAvailableInRegion is false, which is the opposite
            // sense to the consult test above.
            if (!categoryItem.getAvailableInRegion()) {
                mpViewHolder.tvRegion.setVisibility(View.VISIBLE);
            } else {
                mpViewHolder.tvRegion.setVisibility(View.GONE);
            }

            mpViewHolder.tvName.setText(categoryItem.getName());
            // The currency is joined directly to the price's string form, with no space and no
            // number formatting.
            mpViewHolder.tvPrice.setText(DAWApp.getInstance().getCurrency() + categoryItem.getPrice());

            // A request limited to DISK_CACHE cannot reach the network; it is used only if the
            // check below finds the image already stored on disk.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(categoryItem.getImgUrl()))
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                    .build();
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                    .getEncodedCacheKey(imageRequest, null);

            // A disk hit loads from cache and reuses the view's previous controller; a miss falls
            // back to setImageURI, which may download the image.
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(mpViewHolder.ivItemImage.getController())
                        .build();
                mpViewHolder.ivItemImage.setController(controller);
            } else {
                mpViewHolder.ivItemImage.setImageURI(categoryItem.getImgUrl());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mpCategoryItems == null ? 0 : mpCategoryItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, two items plus the placeholder give size 3, so position 2 is the footer
        // while isLoadMoreVisible is true; with the flag cleared, every position is a normal item.
        return position >= mpCategoryItems.size() - 1 && isLoadMoreVisible ? VIEW_TYPES.LOAD_MORE_VIEW : VIEW_TYPES.NORMAL_VIEW;
    }

    /**
     * Adds an empty CategoryItem to stand in for the footer, then redraws every row.
     */
    public void addLoadMoreView() {
        isLoadMoreVisible = true;
        mpCategoryItems.add(new CategoryItem());
        notifyDataSetChanged();
    }

    /**
     * Removes the last entry, expecting it to be the placeholder; without an earlier
     * addLoadMoreView, this drops a real item. The size check only stops removal from an empty
     * list.
     */
    public void removeLoadMoreView() {
        isLoadMoreVisible = false;
        if (mpCategoryItems.size() > 0) {
            mpCategoryItems.remove(mpCategoryItems.size() - 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up its views once at creation and registers itself as the cell's click handler.
     */
    public class CategoryItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvConsult;
        TextView tvRegion;
        TextView tvName;
        TextView tvPrice;
        SimpleDraweeView ivItemImage;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
            tvConsult = (TextView) itemView.findViewById(R.id.tv_consult);
            tvRegion = (TextView) itemView.findViewById(R.id.tv_region);
            tvName = (TextView) itemView.findViewById(R.id.tv_category_name);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            ivItemImage = (SimpleDraweeView) itemView.findViewById(R.id.item_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position can be RecyclerView.NO_POSITION (-1) during removal or a
            // pending layout, and it is passed on unchanged.
            itemClickListener.recyclerViewOnItemClicked(v, getAdapterPosition());
        }
    }

    /**
     * Ids shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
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
