/*
 * Shows redeemed reward items in a RecyclerView, with an optional load-more row at the end. The
 * data list holds MyRewardItem entries and, while isLoadMoreVisible is set, one placeholder as its
 * last element. getItemViewType marks that last position as LOAD, and onBindViewHolder skips it.
 * Every other row goes to ViewHolder.configureViewHolder, which fills in the text and loads the
 * image through Fresco. addLoadMoreView and removeLoadMoreView keep the flag and the placeholder
 * in step, so each add should be matched by one remove.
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
import com.elnobex.appointment.LoadMoreHolder;
import com.elnobex.utils.DateUtils;
import com.elnobex.wallet.model.MyRewardItem;
import com.elnobex.wallet.model.TransactionDetail;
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

public class RewardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor and setData store the caller's list itself, so changes made through either
     * reference are seen by both.
     */
    private ArrayList<Object> data = new ArrayList<>();
    private Context context;
    /**
     * View types for ordinary rows and for the trailing load-more row; String entries get a third
     * type, 0.
     */
    private static final int DATA = 1;
    private static final int LOAD = 2;

    private boolean isLoadMoreVisible;

    public RewardListAdapter(ArrayList<Object> data, Context context) {
        this.data = data;
        this.context = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type except LOAD, including 0, inflates the reward row layout.
        if (viewType != LOAD) {
            View view = LayoutInflater.from(context).inflate(R.layout.reward_list_item, parent, false);
            return new RewardListAdapter.ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
            return new LoadMoreHolder(view);
        }
    }

    public void addLoadMoreView() {
        isLoadMoreVisible = true;
        // The placeholder's contents are never read, because LOAD rows are not bound; it only
        // makes getItemCount one larger.
        data.add(new TransactionDetail());
        notifyDataSetChanged();
    }

    public void removeLoadMoreView() {
        // The size check avoids remove(-1) on an empty list. The flag check stops a real reward
        // from being removed when no placeholder was added.
        if (data.size() > 0 && isLoadMoreVisible) {
            data.remove(data.size() - 1);
        }
        isLoadMoreVisible = false;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() != LOAD) {
            RewardListAdapter.ViewHolder holder1 = (ViewHolder) holder;
            holder1.configureViewHolder(holder1, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // String entries are checked first and get type 0 wherever they sit, even at the last
        // position.
        if (data.get(position) instanceof String) {
            return 0;
        }
        // With 5 entries and the flag set, position 4 is LOAD and positions 0 to 3 are DATA; with
        // the flag cleared, all five are DATA.
        return position >= data.size() - 1 && isLoadMoreVisible ? LOAD : DATA;
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * No change notification is sent here, so the caller has to call notifyDataSetChanged itself
     * after swapping the list.
     */
    public void setData(ArrayList<Object> dataList) {
        this.data = dataList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView2)
        SimpleDraweeView imageView2;
        @BindView(R.id.reward_name)
        TextView rewardName;
        @BindView(R.id.reward_date)
        TextView rewardDate;
        @BindView(R.id.reward_points)
        TextView rewardPoints;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void configureViewHolder(ViewHolder holder, int position) {
            MyRewardItem rewardItem = (MyRewardItem) data.get(position);
            holder.rewardName.setText(rewardItem.getName());
            // Joining the points with "" turns them into text before they are formatted into the
            // some_points string.
            holder.rewardPoints.setText(String.format(Locale.US, context.getString(R.string.some_points), "" + rewardItem.getPoints()));
            holder.rewardDate.setText(DateUtils.transactionDateUTC(rewardItem.getRedemptionDateTime()));

            if (rewardItem.getImageUrl() != null) {

                // DISK_CACHE as the lowest permitted level means this request is served only from
                // the memory or disk caches and never triggers a download.
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(rewardItem.getImageUrl()))
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                        .build();

                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);

                // The encoded-image key is looked up in Fresco's main disk cache. A hit means the
                // cache-only request can succeed, so it is attached through a controller that
                // reuses the view's previous one.
                boolean isInCacheL1L2 = ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);
                if (isInCacheL1L2) {
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(holder.imageView2.getController())
                            .build();

                    holder.imageView2.setController(controller);
                } else {
                    // On a cache miss, setImageURI issues a normal request that may fetch the
                    // image from its source.
                    holder.imageView2.setImageURI(rewardItem.getImageUrl());
                }
            } else {
                // A null image clears any picture left behind by the item this recycled row showed
                // before.
                holder.imageView2.setImageURI((Uri) null);
            }
        }
    }
}
