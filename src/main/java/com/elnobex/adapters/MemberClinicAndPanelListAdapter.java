/*
 * Feeds a RecyclerView with clinic or panel CategoryItems, drawing each one as a card with a logo,
 * name, short address and favourite toggle, and can add a trailing load-more row. The load-more
 * row is an empty placeholder CategoryItem that addLoadMoreView appends to the same list and
 * removeLoadMoreView removes. While isLoadMoreVisible is set, getItemViewType gives the last
 * position the LOAD_MORE_VIEW type. Taps on a card and changes to the favourite toggle go to the
 * MemberClinicPanelListCallback with the item at the holder's current position.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.appointment.LoadMoreHolder;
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

public class MemberClinicAndPanelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<CategoryItem> categoryItems;
    private final MemberClinicPanelListCallback callback;
    /**
     * True only between addLoadMoreView and removeLoadMoreView; while it is true, the list's last
     * entry is the placeholder and not real data.
     */
    private boolean isLoadMoreVisible;
    /**
     * Set only by the four-argument constructor; when true, every favourite toggle is drawn
     * checked whatever the item's own flag says.
     */
    private boolean isFromFav = false;



    public MemberClinicAndPanelListAdapter(Context context, List<CategoryItem> categoryItems, MemberClinicPanelListCallback listener) {
        this.context = context;
        this.categoryItems = categoryItems;
        this.callback = listener;

    }

    /**
     * The favorites string is never read; choosing this constructor is what turns on isFromFav.
     */
    public MemberClinicAndPanelListAdapter(Context context, List<CategoryItem> categoryItems, MemberClinicPanelListCallback listener,String favorites) {
        this.context = context;
        this.categoryItems = categoryItems;
        this.callback = listener;
        isFromFav = true;
    }

    /**
     * Swaps the list reference without any notify call, so the caller must refresh the view.
     * isLoadMoreVisible is left as it is, so while it is true the new list's last entry is shown
     * as the load-more row.
     */
    public void setItems(List<CategoryItem> itemArrayList) {
        categoryItems = itemArrayList;
    }


    @Override
    public int getItemViewType(int position) {
        // With the flag set and five items, positions 4 and above give LOAD_MORE_VIEW, so only the
        // placeholder at the end becomes the load-more row.
        if (position >= categoryItems.size() - 1 && isLoadMoreVisible) {
            return VIEW_TYPES.LOAD_MORE_VIEW;
        } else {
            return VIEW_TYPES.NORMAL_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPES.LOAD_MORE_VIEW) {
            view = LayoutInflater.from(context).inflate(R.layout.load_more, parent, false);
            return new LoadMoreHolder(view);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.clinic_list_item, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Load-more holders are not bound, so the placeholder item's empty fields are never read.
        if(holder.getItemViewType() == VIEW_TYPES.NORMAL_VIEW) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            if (categoryItems.get(position).getImgUrl() != null) {
                // The lowest permitted level is the disk cache, so this request is never sent to
                // the network; that is why it is used only after the disk cache check below
                // confirms a hit.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(categoryItems.get(position).getImgUrl()))
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                        .build();
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);

                // Use the disk-cached image when available, otherwise load from the URL
                if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {

                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setOldController(viewHolder.logo.getController())
                            .build();
                    viewHolder.logo.setController(controller);
                } else {
                    viewHolder.logo.setImageURI(categoryItems.get(position).getImgUrl());
                }
            } else {
                // Clearing the image when there is no URL stops a recycled holder from still
                // showing the previous item's logo.
                viewHolder.logo.setImageURI((Uri) null);
            }

            viewHolder.address.setText(categoryItems.get(position).getShortAddress());

            viewHolder.name.setText(categoryItems.get(position).getName());

            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read again at tap time because the holder may have moved
                    // since binding. NO_POSITION (-1), or an index past the end after the list
                    // shrank, is ignored.
                    if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < categoryItems.size())
                        callback.onClick(categoryItems.get(viewHolder.getAdapterPosition()));
                }
            });

            // The old listener is removed before the checked state is restored, so rebinding a
            // recycled holder does not fire onFavChecked for the item it showed before.
            viewHolder.favButton.setOnCheckedChangeListener(null);
            if (isFromFav) {
                viewHolder.favButton.setChecked(true);
            } else if (categoryItems.get(position).getIsFavourite()) {
                viewHolder.favButton.setChecked(true);
            } else {
                viewHolder.favButton.setChecked(false);
            }

            // Only changes made after binding reach onFavChecked, with the current position and
            // the new state. The adapter itself never writes the item's isFavourite flag, so a
            // later rebind shows the stored flag unless the item is updated somewhere else.
            viewHolder.favButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (viewHolder.getAdapterPosition() < categoryItems.size() && viewHolder.getAdapterPosition() >= 0)
                        callback.onFavChecked(categoryItems.get(viewHolder.getAdapterPosition()), viewHolder.getAdapterPosition(), b);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return categoryItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.logo)
        SimpleDraweeView logo;
        @BindView(R.id.fav_button)
        ToggleButton favButton;
        @BindView(R.id.card)
        RelativeLayout cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Must follow addLoadMoreView, because it removes whatever the last entry is. On an empty list
     * it only clears the flag.
     */
    public void removeLoadMoreView() {
        isLoadMoreVisible = false;
        if(categoryItems.size() > 0){
            categoryItems.remove(categoryItems.size()-1);
        }

        notifyDataSetChanged();
    }

    /**
     * The list given to the adapter must be mutable, because the placeholder is added to it
     * directly and not to a copy.
     */
    public void addLoadMoreView() {
        isLoadMoreVisible = true;
        categoryItems.add(new CategoryItem());
        notifyDataSetChanged();
    }

    public interface MemberClinicPanelListCallback{
        void onClick(CategoryItem item);

        void onFavChecked(CategoryItem categoryItem,int pos, boolean isChecked);
    }

    /**
     * Type ids returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder; both must stay distinct.
     */
    public class VIEW_TYPES {
        public static final int NORMAL_VIEW = 1;
        public static final int LOAD_MORE_VIEW = 2;
    }
}
