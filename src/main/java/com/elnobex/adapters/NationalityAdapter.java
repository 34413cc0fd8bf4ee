package com.elnobex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Country name list that reports taps either as a position or as a position plus a caller-chosen
 * type.
 */
public class NationalityAdapter extends RecyclerView.Adapter<NationalityAdapter.NationalityViewHolder> {

    private Activity mActivity;
    private int type;
    private List<String> countryList;
    private boolean isProfileTab;



    /**
     * Both listeners belong to this instance, so each adapter reports taps to its own listener.
     */
    private RecyclerViewClickListener itemClickListener;
    private RecyclerViewClickListenerMultiple mulItemClickListener;

    /**
     * Leaves the multiple-listener unset. It would only be reached if the listener passed here is
     * null.
     */
    public NationalityAdapter(Activity mActivity, List<String> countryList, RecyclerViewClickListener itemClickListener, boolean isProfileTab) {
        this.mActivity = mActivity;
        this.countryList = countryList;
        this.itemClickListener = itemClickListener;
        this.isProfileTab = isProfileTab;
    }

    public NationalityAdapter(Activity mActivity, List<String> countryList, RecyclerViewClickListenerMultiple itemClickListener, boolean isProfileTab,int type) {
        this.mActivity = mActivity;
        this.countryList = countryList;
        // Clearing the single listener routes this instance's taps to the multiple listener.
        this.itemClickListener = null;
        this.mulItemClickListener = itemClickListener;
        this.isProfileTab = isProfileTab;
        // Echoed back on taps, so one listener can tell which list was tapped.
        this.type = type;
    }

    @Override
    public NationalityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isProfileTab) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nationality_profile, parent, false);
            return new NationalityViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nationality, parent, false);
            return new NationalityViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(NationalityViewHolder holder, int position) {
        holder.tvCountry.setText(countryList.get(position));
    }

    @Override
    public int getItemCount() {
      // A null list shows as empty.
      return countryList != null ? countryList.size():0;
    }

    public void filterList(ArrayList<String> filteredList) {
        countryList = filteredList;
        notifyDataSetChanged();
    }

    public class NationalityViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
        TextView tvCountry;
        public NationalityViewHolder(View itemView) {
            super(itemView);
            tvCountry = itemView.findViewById(R.id.tv_nation);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // The single listener wins whenever it is set. Its position comes from
            // getAdapterPosition, while the multiple path uses getAbsoluteAdapterPosition; the two
            // differ inside a concatenated adapter. A tap while the holder has no position (-1) is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            if(itemClickListener != null)
                itemClickListener.recyclerViewOnItemClicked(v, getAdapterPosition());
            else
                mulItemClickListener.recyclerViewOnItemClicked(v, getAbsoluteAdapterPosition(),type);
        }
    }

    public interface RecyclerViewClickListener {
        void recyclerViewOnItemClicked(View v, int position);

    }

    public interface RecyclerViewClickListenerMultiple {
        void recyclerViewOnItemClicked(View v, int position,int type);

    }
}
