/*
 * Feeds insurer cards, plus an optional trailing loading row, to a RecyclerView. The list holds
 * InsurerDetails objects. addLoadMoreView appends a placeholder that getItemViewType reports as
 * LOAD while isLoadMoreVisible is set, and removeLoadMoreView drops it. Each card binds a logo, a
 * name and an HTML description. Tapping a card animates its detail panel open or shut and stores
 * that state on the model, so recycled holders redraw it correctly. The favourite button, and the
 * end of each expansion, report back through the ClickHandler passed in.
 */
package com.elnobex.insurance;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.appointment.LoadMoreHolder;
import com.elnobex.insurance.model.InsurerDetails;
import com.elnobex.wallet.model.TransactionDetail;
import com.elnobex.wallet.rewards.AllDealsAdapter;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

public class InsuranceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * LOAD marks the placeholder row and DATA marks an insurer card. getItemViewType also returns
     * 0 for String entries.
     */
    private static final int LOAD=2;
    private static final int DATA = 1;
    private Context context;
    private ArrayList<Object> data=new ArrayList<>();
    private boolean isLoadMoreVisible;
    /**
     * Receives card selections and the scroll requests made after a card expands.
     */
    private final AllDealsAdapter.ClickHandler handler;


    public InsuranceListAdapter(Context context, ArrayList<Object> data, AllDealsAdapter.ClickHandler handler) {
        this.context=context;
        // The list is assigned, not copied, so the caller's later changes to it appear here after
        // the next notify.
        this.data=data;
        this.handler = handler;
    }

    public void addLoadMoreView() {
        isLoadMoreVisible=true;
        // The placeholder is an empty TransactionDetail. Only its position at the end matters,
        // because onBindViewHolder binds DATA rows only.
        data.add(new TransactionDetail());
        notifyDataSetChanged();
    }
    public void removeLoadMoreView() {
        // The last element is removed only while the flag is set. Calling this twice, or without a
        // placeholder, therefore never drops a real insurer.
        if (data.size()>0 &&isLoadMoreVisible)
            data.remove(data.size() - 1);
        isLoadMoreVisible=false;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every type other than LOAD, including 0, inflates an insurer card.
        if (viewType != LOAD) {
            View webView = LayoutInflater.from(context).inflate(R.layout.insurance_list_card, viewGroup, false);
            return new ViewHolder(webView);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.load_more, viewGroup, false);
            LoadMoreHolder viewHolder = new LoadMoreHolder(view);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only DATA rows are bound. The loading row and type-0 rows keep their inflated layout
        // untouched.
        if (viewHolder.getItemViewType() == DATA){
            final ViewHolder holder=(ViewHolder) viewHolder;
            holder.configureViewHolder(holder,position);
        }
    }
    /**
     * The class is non-static so it can read the adapter's data, context and handler.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.logo)
        SimpleDraweeView logoAct;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.fav_button)
        TextView favButton;
        @BindView(R.id.card)
        ConstraintLayout card;
        @BindView(R.id.ins_profile)
        WebView insProfile;
        @BindView(R.id.detail_card)
        LinearLayout expandViewHolder;
        @BindView(R.id.ins_profile_tv)
        TextView insProfileTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        public void configureViewHolder(final ViewHolder holder, int position) {
            insProfile.setVerticalScrollBarEnabled(false);
            // Holders are reused, so each visual state below is set on both branches rather than
            // left over from a previous item.
            InsurerDetails provider = (InsurerDetails) data.get(position);
            // A null opened flag counts as closed. The height is reset to WRAP_CONTENT because
            // collapse leaves it at 0.
            if (provider.getOpened()!=null && provider.getOpened()){

                holder.expandViewHolder.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.expandViewHolder.setVisibility(View.VISIBLE);
            }else{
                holder.expandViewHolder.setVisibility(View.GONE);
            }

            // This request may be served only from the disk cache or from memory, never from the
            // network.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(provider.getInsurerImg()))
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                    .build();
            // If the encoded image is already in Fresco's main disk cache, the cache-only request
            // is used and the old controller is passed in for reuse. Otherwise setImageURI loads
            // the URI normally.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                AbstractDraweeController controllerNew = Fresco.newDraweeControllerBuilder().
                        setImageRequest(imageRequest).setOldController(holder.logoAct.getController())
                        .build();
                holder.logoAct.setController(controllerNew);

            }else{
                holder.logoAct.setImageURI(provider.getInsurerImg());

            }
            title.setText(provider.getInsurerName());
            // An insurer named "Dhipaya", in any letter case, shows the R.string.dhipaya text
            // instead of the raw name.
            if("Dhipaya".equalsIgnoreCase(provider.getInsurerName())){
                title.setText(R.string.dhipaya);
            }
            // The description is HTML rendered in the WebView with no base URL. The WebView and
            // its label are shown or hidden together.
            if(provider.getInsurerDesc()!=null && provider.getInsurerDesc().length()>0) {
                insProfile.setVisibility(View.VISIBLE);
                insProfileTv.setVisibility(View.VISIBLE);
                insProfile.loadDataWithBaseURL(null, provider.getInsurerDesc(), "text/html", "UTF-8", null);
            }else{
                insProfile.setVisibility(View.GONE);
                insProfileTv.setVisibility(View.GONE);
            }
            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.onInsuranceSelelected(provider);
                }
            });
            // The panel's current visibility decides the direction. The opened flag is written
            // before animating, so a rebind during the animation shows the new state.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int v=holder.expandViewHolder.getVisibility();
                    if (v==View.VISIBLE){
                        provider.setOpened(false);
                        collapse(holder.expandViewHolder);
                    }
                    else{
                        provider.setOpened(true);
                        expand(holder.expandViewHolder,provider.getInsurerDesc()!=null && provider.getInsurerDesc().length()>0,getAdapterPosition());
                    }

                }
            });

        }
        /**
         * Measures the panel at the parent's exact width with unbounded height to find its natural
         * height, then animates the layout height from 1 up to that value over 300 ms. For
         * example, a panel measured at 200 px grows to 200 px when it has a description. Without
         * one, it grows to 200 px plus R.dimen._20dp in pixels. At the end the height returns to
         * WRAP_CONTENT so later content changes can resize it, and the handler scrolls to the
         * card's current adapter position.
         */
        public void expand(final View v,boolean hasDescription,int position) {
            v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Without a description the measured height gets extra padding
            final int targtetHeight = v.getMeasuredHeight()+(hasDescription ? 0: context.getResources().getDimensionPixelSize(R.dimen._20dp));
            // The height is shrunk before the panel becomes visible so it does not appear at full
            // size before the first animation frame.
            v.getLayoutParams().height = 1;
            v.setVisibility(View.VISIBLE);
            ValueAnimator a = ValueAnimator.ofInt(1, targtetHeight);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // requestLayout is needed because changing LayoutParams alone does not
                    // re-measure the view.
                    v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    v.requestLayout();
                }
            });
            a.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    handler.onScroll(getAdapterPosition());

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            a.setDuration(300);
            a.setInterpolator(new DecelerateInterpolator());
            a.start();
        }

        /**
         * Animates from the last measured height down to 0 over 300 ms, then marks the panel GONE.
         * The layout height is left at 0, and configureViewHolder and expand both overwrite it
         * before the panel shows again.
         */
        public void collapse(final View v) {
            final int initialCollapseHeight = v.getMeasuredHeight();
            ValueAnimator aCollapse = ValueAnimator.ofInt(initialCollapseHeight, 0);
            aCollapse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    v.requestLayout();
                }
            });
            aCollapse.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            aCollapse.setDuration(300);
            aCollapse.setInterpolator(new DecelerateInterpolator());
            aCollapse.start();

        }
    }

    public void setData(ArrayList<Object> data) {
        this.data=data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // String entries get type 0, and this check runs before the load test.
        if (data.get(position) instanceof String) {
            return 0;
        }
        // While the flag is set, the last position is the placeholder. With 11 items, position 10
        // is LOAD.
        if (position>=data.size()-1&&isLoadMoreVisible) return LOAD;
        return DATA;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Declares a scroll callback, but the adapter itself calls onScroll through the ClickHandler.
     */
    public interface CardExpandListener{
        void onScroll(int position);
    }
}
