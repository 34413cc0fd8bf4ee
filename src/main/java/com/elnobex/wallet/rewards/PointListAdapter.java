/*
 * Feeds a RecyclerView of reward point entries from a shared list of objects, which can end in a
 * placeholder row that shows a loading indicator. The owning screen turns that placeholder on and
 * off with addLoadMoreView and removeLoadMoreView around each page request, and swaps in the full
 * list with setData. getItemViewType decides which layout each position gets, and the ViewHolder
 * fills a row only when its item is a RewardPointList.
 */
package com.elnobex.wallet.rewards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.appointment.LoadMoreHolder;
import com.elnobex.utils.DateUtils;
import com.elnobex.wallet.model.RewardPointList;
import com.elnobex.wallet.model.TransactionDetail;

import java.util.ArrayList;

public class PointListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Object> data = new ArrayList<>();
    private Context context;
    /**
     * True while the last list element is the placeholder row; removeLoadMoreView removes an
     * element only when this is set.
     */
    private boolean isLoadMoreVisible;
    private final static int LOAD = 2;
    private final static int DATA = 1;

    public PointListAdapter(Context context, ArrayList<Object> data){
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v = null;
        switch (viewType) {
            default:
                v = LayoutInflater.from(context).inflate(R.layout.point_list_item, parent, false);
                holder = new ViewHolder(v);
                return holder;
            case LOAD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
                holder = new LoadMoreHolder(v);
                return holder;
        }
    }

    public void addLoadMoreView() {
        isLoadMoreVisible = true;
        // The appended object is only a placeholder: because isLoadMoreVisible is now set,
        // getItemViewType reports the last position as LOAD whatever that position holds.
        data.add(new TransactionDetail());
        notifyDataSetChanged();
    }

    public void removeLoadMoreView() {
        if(data.size() > 0 && isLoadMoreVisible) {
            data.remove(data.size() - 1);
        }

        isLoadMoreVisible = false;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() != LOAD) {
            ViewHolder rewardHolder = (ViewHolder) holder;
            rewardHolder.configureViewHolder(rewardHolder,position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // String items get type 0, which onCreateViewHolder's default branch turns into an
        // ordinary reward row.
        if (data.get(position) instanceof String) {
            return 0;
        }
        /*
        [If item is in last position and LoadMore(+), means + should be shown]
         */
        else if (position >= getItemCount() - 1 && isLoadMoreVisible) {

            return LOAD;
        } else
            return DATA;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(ArrayList<Object> refinedList) {
        // The adapter keeps the given list itself, so the caller's later changes to it, including
        // clear and addAll, show up here after the next notify call.
        this.data = refinedList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.reward_name)
        TextView rewardName;
        @BindView(R.id.reward_date)
        TextView rewardDate;
        @BindView(R.id.reward_points)
        TextView rewardPoints;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void configureViewHolder(PointListAdapter.ViewHolder holder, int position) {
            if (data.get(position) instanceof RewardPointList) {
                RewardPointList pointList = (RewardPointList) data.get(position);
                holder.rewardName.setText(pointList.getName());
                // Credit entries show their points as they are; any other debitCredit value gets a
                // minus sign, so 50 debit points read "-50".
                holder.rewardPoints.setText(String.format((pointList.getDebitCredit().equalsIgnoreCase("credit") ? "%s" : "-%s"), pointList.getPoints()));
                holder.rewardDate.setText(DateUtils.transactionDateUTC(pointList.getTransactionDateTime()));
            }
        }
    }
}
