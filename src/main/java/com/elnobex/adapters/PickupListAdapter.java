/*
 * Shows pickup locations in a RecyclerView where tapping a card expands its details and collapses
 * any other, and a select button hands the location to PickupListCallback. Paging shows a blank
 * Location as a placeholder. addLoadMoreView appends it and sets isLoadMoreVisible,
 * getItemViewType then reports the last position as a load-more row, and removeLoadMoreView drops
 * the last item again. Each Location's selected flag holds the expand state and is read back on
 * every bind.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elnobex.R;
import com.elnobex.appointment.LoadMoreHolder;
import com.elnobex.data.network.model.places.Location;
import com.elnobex.utils.AppUtils;

import java.util.List;

/**
 * This is the pickup list adapter
 */
public class PickupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Location> categoryItems;
    private final Context context;
    private final PickupListCallback callback;
    /**
     * True while the last list element is the placeholder appended by addLoadMoreView.
     */
    private boolean isLoadMoreVisible = false;

    public PickupListAdapter(Context context, List<Location> categoryItems, PickupListCallback callback) {
        this.context = context;
        this.categoryItems = categoryItems;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Load-more rows get a LoadMoreHolder, which onBindViewHolder leaves as inflated.
        if (viewType == VIEW_TYPES.LOAD_MORE_VIEW) {
            View v = LayoutInflater.from(context).inflate(R.layout.load_more, parent, false);
            return new LoadMoreHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.pickup_list_item, parent, false);
            return new ViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == VIEW_TYPES.NORMAL_VIEW) {
            final ViewHolder view = (ViewHolder) holder;
            // Loads the logo through AppUtils.getImageUrl, scaled with fitCenter and without a
            // fade-in.
            Glide.with(context)
                    .load(AppUtils.getImageUrl(this.categoryItems.get(position).logoImgUrl))
                    .fitCenter()
                    .dontAnimate()
                    .into(view.logo);
            // The Location's selected flag decides whether details show, so expansion survives
            // holder recycling.
            if (this.categoryItems.get(position).isSelected()) {
                view.lyt_detail.setVisibility(View.VISIBLE);

            } else {
                view.lyt_detail.setVisibility(View.GONE);
            }
            if (categoryItems.get(position).address != null) {
                view.address.setText(this.categoryItems.get(position).address.shortAddress);
                view.longAddress.setText(this.categoryItems.get(position).address.longAddress);
                view.openingHours.setText(HtmlCompat.fromHtml(this.categoryItems.get(position).address.openingHours, HtmlCompat.FROM_HTML_MODE_LEGACY));
            } else {
                // Clears all three texts so a recycled holder does not keep another location's
                // address.
                view.address.setText("");
                view.longAddress.setText("");
                view.openingHours.setText("");
            }
            view.name.setText(this.categoryItems.get(position).name);
            view.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position was captured at bind time; the bounds check avoids calling get on a
                    // list that has shrunk since then, for example after removeLoadMoreView.
                    if (position >= 0 && position < categoryItems.size())
                        updateList(position);
                }
            });

            // Marks the button selected on every bind, whatever the location's own selected flag
            // is.
            view.btnSelect.setSelected(true);
            view.btnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position >= 0 && position < categoryItems.size())
                        callback.onClick(categoryItems.get(position));

                }
            });
        }
    }

    /**
     * Toggles the tapped location and deselects all others, so at most one card is expanded. With
     * item 1 open, tapping 2 closes 1 and opens 2; tapping 2 again closes it.
     */
    private void updateList(int pos) {
        for (int i = 0; i < categoryItems.size(); i++) {
            Location category = categoryItems.get(i);
            if (i == pos) {
                if (category.isSelected())
                    category.setSelected(false);
                else
                    category.setSelected(true);
            } else {
                category.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without notifying the adapter; rows change only after the caller sends a
     * notify.
     */
    public void setItems(List<Location> categoryItems) {
        this.categoryItems = categoryItems;
    }

    @Override
    public int getItemCount() {
        return categoryItems == null ? 0 : categoryItems.size();
    }

    /**
     * This is the Pickup view holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.logo)
        ImageView logo;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.card)
        RelativeLayout cardView;
        @BindView(R.id.btnSelect)
        Button btnSelect;
        @BindView(R.id.lyt_detail)
        LinearLayout lyt_detail;
        @BindView(R.id.longAddress)
        TextView longAddress;

        @BindView(R.id.tvOpeningHours)
        TextView openingHours;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * This is the interface to listen to item click events
     */
    public interface PickupListCallback {
        void onClick(Location location);
    }

    /**
     * Remove the load more list item
     */
    public void removeLoadMoreView() {
        isLoadMoreVisible = false;
        // Removes the last element, which addLoadMoreView appended as the placeholder; the size
        // check avoids index -1 on an empty list.
        if (categoryItems.size() > 0)
            categoryItems.remove(categoryItems.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 locations plus the placeholder and the flag true, position 4 fails 4 < 4 and gets
        // LOAD_MORE_VIEW while positions 0 to 3 are normal; with the flag false every row is
        // normal.
        return (position < categoryItems.size() - 1 || !isLoadMoreVisible) ? VIEW_TYPES.NORMAL_VIEW : VIEW_TYPES.LOAD_MORE_VIEW;
    }

    /**
     * Add a load more list item
     */
    public void addLoadMoreView() {
        isLoadMoreVisible = true;
        // The blank Location fills the extra slot so getItemCount includes the load-more row.
        categoryItems.add(new Location());
        notifyDataSetChanged();
    }

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    public class VIEW_TYPES {
        public static final int NORMAL_VIEW = 1;
        public static final int LOAD_MORE_VIEW = 2;
    }

}
