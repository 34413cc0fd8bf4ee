/*
 * Shows a list that mixes member rows and add-member rows from one List<Object>. getItemViewType
 * picks the row kind from each element's class: a DependentStartup gives USER_TYPE and anything
 * else gives ADD_USER_TYPE. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * passes the element to that holder. Taps go to the SubscriptionMemberListCallback, with the
 * tapped DependentStartup for member rows and no argument for add rows.
 */
package com.elnobex.fragment.dependant;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.data.network.model.dependant.DependentStartup;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int USER_TYPE = 0;
    public static final int ADD_USER_TYPE = 1;
    /**
     * The constructor and setListItems replace this with the caller's list by reference. Later
     * edits to that list show on the next bind but need a notify call to redraw.
     */
    List<Object> items = new ArrayList<>();
    private final SubscriptionMemberListCallback callback;

    public SubscriptionMemberListAdapter(List<Object> items, SubscriptionMemberListCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than USER_TYPE gets the add-member layout, which covers both values
        // getItemViewType can return.
        if(viewType == USER_TYPE){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_members,parent,false);
            return new MyselfViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_subscription_members,parent,false);
            return new AddViewHolder(view);
        }
    }

    public void setListItems(List<Object> items) {
        this.items = items;
        // Every row is redrawn, since no difference between the old and new lists is computed.
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        // The type is read from the holder, which was created for the type getItemViewType
        // returned, so the casts match. The DependentStartup cast holds because only such elements
        // get USER_TYPE.
        if(type == USER_TYPE){
            MyselfViewHolder viewHolder = (MyselfViewHolder)holder;
            viewHolder.setViews((DependentStartup) items.get(position),position);
        } else if(type == ADD_USER_TYPE){
            AddViewHolder viewHolder = (AddViewHolder)holder;
            viewHolder.setViews();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null elements and any other objects fall through to ADD_USER_TYPE.
        if(items.get(position) instanceof DependentStartup)
            return USER_TYPE;
        else
            return ADD_USER_TYPE;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyselfViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvUser)
        TextView tvUser;
        @BindView(R.id.image)
        ImageView image;

        public MyselfViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setViews(DependentStartup dependent, int position) {
            // Position 0 gets the myself icon and every later member row gets the family icon. For
            // a list of self, child and an add item, positions 0 and 1 get those two icons in
            // turn.
            if (position == 0) {
                image.setImageResource(R.drawable.myself_icon);
            } else {
                image.setImageResource(R.drawable.family_info_icon);
            }
            tvUser.setText(dependent.getDependentName());

            // A new listener is set on each bind, so a recycled row reports the dependent it shows
            // now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onMemberClick(dependent);
                }
            });
        }
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvUser)
        TextView addTvUser;
        @BindView(R.id.tvPrice)
        TextView tvPrice;

        public AddViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setViews() {
            // Only the click is set here; addTvUser and tvPrice keep whatever text the layout
            // gives them.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onAddMemberClick();
                }
            });
        }

    }

    public interface SubscriptionMemberListCallback {
        void onAddMemberClick();
        void onMemberClick(DependentStartup dependent);
    }
}
