/*
 * Binds the fragment's list of deals to rows with an image, a name and a points label. The list it
 * gets is the fragment's own instance, which the fragment appends to before notifying, so the
 * adapter always reads current data. At bind time each item is checked as a "your deals" or an
 * "all deals" model and its name, image URL, reward id and points are pulled out; a tap then sends
 * that reward id to the ClickHandler.
 */
package com.elnobex.wallet.rewards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.insurance.model.InsurerDetails;
import com.elnobex.wallet.model.AllCategoryList;
import com.elnobex.wallet.model.MyDealCategoryList;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Every deal of one catalogue section ("your deals" or "all deals"), one row each. A tap reports
 * the deal's reward id through ClickHandler.onItemClick.
 */
public class AllDealsAdapter extends RecyclerView.Adapter<AllDealsAdapter.DealViewHolder> {

    /**
     * Row callbacks. The deal list uses onItemClick with the reward id as its first argument; the
     * insurer list (InsuranceListAdapter) shares this handler for its rows.
     */
    public interface ClickHandler {
        void onItemClick(String id, String code, String ownerId);

        void onScroll(int position);

        void onInsuranceSelelected(InsurerDetails provider);
    }

    /**
     * The list passed in, not a copy; the owner appends to it and must call a notify method
     * afterwards.
     */
    private final ArrayList<Object> data;
    private final Context context;
    private final ClickHandler clickHandler;

    public AllDealsAdapter(ArrayList<Object> data, Context context, ClickHandler clickHandler) {
        this.data = data;
        this.context = context;
        this.clickHandler = clickHandler;
    }

    @NonNull
    @Override
    public DealViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.catalogue_list_item, parent, false);
        return new DealViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DealViewHolder holder, int position) {
        Object item = data.get(position);
        // Any item that is neither deal type leaves all four values null, so the row shows no name
        // or image and a tap reports a null id.
        String name = null;
        String imageUrl = null;
        String rewardId = null;
        Object points = null;
        if (item instanceof MyDealCategoryList) {
            MyDealCategoryList deal = (MyDealCategoryList) item;
            name = deal.getName();
            imageUrl = deal.getImageUrl();
            rewardId = deal.getRewardId();
            points = deal.getPoints();
        } else if (item instanceof AllCategoryList) {
            AllCategoryList deal = (AllCategoryList) item;
            name = deal.getName();
            imageUrl = deal.getImageUrl();
            rewardId = deal.getRewardId();
            points = deal.getPoints();
        }
        holder.rewardName.setText(name);
        // The points are turned into a string and put into the some_points resource format; for
        // example, 50 points becomes "50" in that text.
        holder.rewardPoints.setText(String.format(Locale.US, context.getString(R.string.some_points), "" + points));
        if (imageUrl != null) {
            holder.imageView.setImageURI(imageUrl);
        } else {
            // Clearing the image matters because rows are recycled and would otherwise keep the
            // previous deal's picture; the cast picks the String overload of setImageURI.
            holder.imageView.setImageURI((String) null);
        }
        // Copied into a final local for the lambda; each bind replaces the listener, so a recycled
        // row reports its current deal.
        final String id = rewardId;
        holder.itemView.setOnClickListener(v -> clickHandler.onItemClick(id, null, null));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the three views once per row so that binding does not search the layout again.
     */
    static class DealViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView imageView;
        final TextView rewardName;
        final TextView rewardPoints;

        DealViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView2);
            rewardName = itemView.findViewById(R.id.reward_name);
            rewardPoints = itemView.findViewById(R.id.reward_points);
        }
    }
}
