/*
 * Shows membership categories as cards with an image and a name. A tapped card's id, type and
 * name, plus the panelClinicType given at construction, are passed to a listener. addLoadMoreView
 * appends an empty Category and sets a flag, so the last position is drawn with the load_more
 * layout. removeLoadMoreView takes that entry out again. The adapter keeps the caller's List
 * itself, so these methods and the caller change the same list.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.appointment.LoadMoreHolder;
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

public class MemberCategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<Category> mCategoriesList;
    String panelClinicType;


    /**
     * True while the last list entry is the load-more placeholder. getItemViewType and
     * removeLoadMoreView both depend on it.
     */
    private boolean isLoadMoreVisible;

    MembreCategoryListAdapterListener listAdapterListener;

    public MemberCategoryListAdapter(Context context, List<Category> categoriesList, MembreCategoryListAdapterListener listAdapterListener, String panelClinicType) {
        this.context = context;
        this.mCategoriesList = categoriesList;
        this.listAdapterListener = listAdapterListener;
        this.panelClinicType = panelClinicType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than LOAD_MORE_VIEW gets a category card.
        if (viewType == VIEW_TYPES.LOAD_MORE_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
            return new LoadMoreHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_category_list, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        // Load-more rows bind nothing. Only category rows are filled.
        if (viewType == VIEW_TYPES.NORMAL_VIEW) {
            Category category = mCategoriesList.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;

            // Use the disk-cached image when available, otherwise load from the URL
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(category.getImgUrl()))
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                    .build();
            // The cache key is derived from the request, so the main disk file cache can be
            // checked before choosing how to load the image.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                    .getEncodedCacheKey(imageRequest, null);
            boolean isInCache = ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);
            if (isInCache) {
                // Passing the view's old controller lets Fresco reuse it rather than start from
                // scratch on each bind.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(viewHolder.logo.getController())
                        .build();
                viewHolder.logo.setController(controller);
            } else {
                viewHolder.logo.setImageURI(category.getImgUrl());
            }
            viewHolder.title.setText(category.getName());
            viewHolder.cvGrid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time, so
                    // the click reports the item now at that row. The category id is passed as its
                    // String.valueOf form.
                    listAdapterListener.onItemClick(String.valueOf(mCategoriesList.get(viewHolder.getAdapterPosition()).getCategoryId()),
                            mCategoriesList.get(viewHolder.getAdapterPosition()).getCategoryType(),
                            mCategoriesList.get(viewHolder.getAdapterPosition()).getName(),panelClinicType);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // While the load-more placeholder is shown, this count includes it.
        return mCategoriesList.size();
    }


    /**
     * Replaces the list without notifying the adapter. Callers must call a notify method
     * afterwards for the view to update.
     */
    public void setItems(List<Category> items) {
        mCategoriesList = items;
    }

    @Override
    public int getItemViewType(int position) {
        // With the placeholder appended, size - 1 is its index. For example, 5 categories plus the
        // placeholder give size 6, so position 5 gets LOAD_MORE_VIEW and positions 0 to 4 stay
        // normal.
        if (position >= mCategoriesList.size() - 1 && isLoadMoreVisible) {
            return VIEW_TYPES.LOAD_MORE_VIEW;
        } else {
            return VIEW_TYPES.NORMAL_VIEW;
        }
    }

    public void addLoadMoreView() {
        isLoadMoreVisible = true;
        // The placeholder is a blank Category. While the flag is set, its position reports
        // LOAD_MORE_VIEW, so it is drawn with the load_more layout.
        mCategoriesList.add(new Category());
        notifyDataSetChanged();
    }

    public void removeLoadMoreView() {
        // Removes the last entry only while the flag marks it as the placeholder, and skips
        // removal when the list is empty.
        if (mCategoriesList.size() > 0 && isLoadMoreVisible) {
            mCategoriesList.remove(mCategoriesList.size() - 1);
        }
        isLoadMoreVisible = false;
        // Both the item count and the last row's type can change, so every row is refreshed.
        notifyDataSetChanged();
    }

    /**
     * Type ids returned by getItemViewType and checked in onCreateViewHolder and onBindViewHolder.
     */
    public class VIEW_TYPES {
        public static final int NORMAL_VIEW = 1;
        public static final int LOAD_MORE_VIEW = 2;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {



        @BindView(R.id.logo)
        SimpleDraweeView logo;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.cv_grid)
        CardView cvGrid;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the annotated fields through
            // MemberCategoryListAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives a tapped category's details. categoryId is the string form of the category's id.
     */
    public interface MembreCategoryListAdapterListener {
        void onItemClick(String categoryId, String categoryType, String categoryName, String panelClinicType);
    }
}
