/*
 * Feeds a RecyclerView from one mixed list in which each String entry becomes a section header and
 * each other entry a reward row. getItemViewType picks the row kind from the element's type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the position to the
 * holder's configureViewHolder, which reads the same list again. Both inner holders share the
 * adapter's list, context and ClickHandler. Reward rows report their reward id through that
 * handler, and headers report their lowercased tag string.
 */
package com.elnobex.wallet.rewards;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.wallet.model.AllCategoryList;
import com.elnobex.wallet.model.MyDealCategoryList;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.Locale;

public class CatalogueRewardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list read by every position lookup. The constructor and setData replace it by
     * reference, so later changes the caller makes to that list show up here.
     */
    private ArrayList<Object> data = new ArrayList<>();
    private Context context;
    private ClickHandler clickHandler;

    /**
     * The list must not be null, since getItemCount calls size on it.
     */
    public CatalogueRewardsAdapter(ArrayList<Object> data, Context context, ClickHandler clickHandler) {
        this.data = data;
        this.context = context;
        this.clickHandler = clickHandler;
    }

    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int HEADER = 0;
    private static final int DATA = 1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than HEADER gets the reward row layout, so only HEADER selects the header
        // layout.
        if (viewType != HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.catalogue_list_item, parent, false);
            return new DataViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.catalogue_header_item, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The default label sits on the HEADER case, so an unknown type code is bound as a header.
        switch (holder.getItemViewType()) {
            default:
            case HEADER:
                CatalogueRewardsAdapter.HeaderViewHolder headerViewHolder = (CatalogueRewardsAdapter.HeaderViewHolder) holder;
                headerViewHolder.configureViewHolder(headerViewHolder, position);
                break;
            case DATA:
                CatalogueRewardsAdapter.DataViewHolder dataViewHolder = (CatalogueRewardsAdapter.DataViewHolder) holder;
                dataViewHolder.configureViewHolder(dataViewHolder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only String elements are headers; a null element fails instanceof and is treated as a
        // reward row.
        if (data.get(position) instanceof String) {
            return HEADER;
        } else {
            return DATA;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Non-static so configureViewHolder can read the adapter's list, context and click handler.
     */
    public class DataViewHolder extends RecyclerView.ViewHolder {

        public DataViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Fills the row from whichever model type sits at the position; the two branches differ
         * only in the model class. An element of neither type sets nothing, so a recycled row
         * keeps what it last showed.
         */
        public void configureViewHolder(DataViewHolder holder, int position) {

            if (data.get(position) instanceof MyDealCategoryList) {
                MyDealCategoryList myDealCategoryList = (MyDealCategoryList) data.get(position);
                holder.rewardName.setText(myDealCategoryList.getName());
                // The points value is put into the some_points string resource with Locale.US, so
                // digits are formatted the same in every device locale.
                holder.rewardPoints.setText(String.format(Locale.US, context.getString(R.string.some_points), myDealCategoryList.getPoints()));
                if (myDealCategoryList.getImageUrl() != null) {
                    // Use the disk-cached image when present, otherwise load from the URL
                    ImageRequest imageRequest =
                            ImageRequestBuilder.newBuilderWithSource(Uri.parse(myDealCategoryList.getImageUrl()))
                                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                                    .build();
                    // The encoded cache key for the request is checked in Fresco's main disk cache
                    // to choose between a controller limited to that cache and a plain URL load.
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                    if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(imageRequest)
                                .setOldController(holder.imageView2.getController()).build();
                        holder.imageView2.setController(controller);
                    } else {
                        holder.imageView2.setImageURI(myDealCategoryList.getImageUrl());
                    }
                } else {
                    // Clearing the controller stops a recycled row from showing the image of the
                    // item it held before.
                    holder.imageView2.setController(null);
                }

                // The listener is replaced on each bind and captures this item, so a click reports
                // the reward id of the current row.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickHandler.onItemClick(myDealCategoryList.getRewardId());
                    }
                });
            }

            if (data.get(position) instanceof AllCategoryList) {
                AllCategoryList allCategoryList = (AllCategoryList) data.get(position);
                holder.rewardName.setText(allCategoryList.getName());
                holder.rewardPoints.setText(String.format(Locale.US, context.getString(R.string.some_points), allCategoryList.getPoints()));
                if (allCategoryList.getImageUrl() != null) {
                    ImageRequest imageRequest =
                            ImageRequestBuilder.newBuilderWithSource(Uri.parse(allCategoryList.getImageUrl()))
                                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                                    .build();
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                    if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(imageRequest)
                                .setOldController(holder.imageView2.getController()).build();
                        holder.imageView2.setController(controller);
                    } else {
                        holder.imageView2.setImageURI(allCategoryList.getImageUrl());
                    }
                } else {
                    holder.imageView2.setController(null);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickHandler.onItemClick(allCategoryList.getRewardId());
                    }
                });

            }

        }

        @BindView(R.id.imageView2)
        SimpleDraweeView imageView2;
        @BindView(R.id.reward_name)
        TextView rewardName;
        @BindView(R.id.reward_points)
        TextView rewardPoints;

    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void configureViewHolder(HeaderViewHolder holder, int position) {
            // The cast holds because getItemViewType returns HEADER only for String elements. The
            // tag is lowercased before matching, so "TRUE_ALL" becomes "true_all" and shows the
            // all-deals title with view-all visible.
            final String tag = ((String) data.get(position)).toLowerCase();
            // The prefix sets view-all visibility and the suffix picks the title. A tag matching
            // no case changes neither, leaving what the recycled header showed.
            switch (tag) {
                case "false_my":
                    holder.header.setText(context.getString(R.string.your_deals));
                    holder.viewAll.setVisibility(View.GONE);
                    break;
                case "false_all":
                    holder.header.setText(context.getString(R.string.all_deals));
                    holder.viewAll.setVisibility(View.GONE);
                    break;
                case "true_my":
                    holder.header.setText(context.getString(R.string.your_deals));
                    holder.viewAll.setVisibility(View.VISIBLE);
                    break;
                case "true_all":
                    holder.header.setText(context.getString(R.string.all_deals));
                    holder.viewAll.setVisibility(View.VISIBLE);
                    break;
            }

            // The click passes the lowercased tag, not the raw list element.
            holder.viewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHandler.onViewClick(tag);
                }
            });

        }

        @BindView(R.id.header)
        TextView header;
        @BindView(R.id.view_all)
        TextView viewAll;

    }

    /**
     * Swaps the backing list by reference; no change notification is sent here.
     */
    public void setData(ArrayList<Object> data) {
        this.data = data;
    }

    /**
     * Receives clicks: onItemClick gets a reward's id, and onViewClick gets a header's lowercased
     * tag.
     */
    public interface ClickHandler {
        void onItemClick(String id);

        void onViewClick(String id);
    }
}
