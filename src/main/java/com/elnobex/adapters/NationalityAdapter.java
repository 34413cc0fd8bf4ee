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
     * Both listeners are static, so they are shared by all instances, and the latest constructor
     * call sets them for every adapter.
     */
    private static RecyclerViewClickListener itemClickListener;
    private static RecyclerViewClickListenerMultiple mulItemClickListener;

    /**
     * Leaves any earlier multiple-listener in place. It is only reached if the listener passed
     * here is null.
     */
    public NationalityAdapter(Activity mActivity, List<String> countryList, RecyclerViewClickListener itemClickListener, boolean isProfileTab) {
        this.mActivity = mActivity;
        this.countryList = countryList;
        NationalityAdapter.itemClickListener = itemClickListener;
        this.isProfileTab = isProfileTab;
    }

    public NationalityAdapter(Activity mActivity, List<String> countryList, RecyclerViewClickListenerMultiple itemClickListener, boolean isProfileTab,int type) {
        this.mActivity = mActivity;
        this.countryList = countryList;
        // Clearing the single listener routes every instance's taps to the multiple listener.
        NationalityAdapter.itemClickListener = null;
        NationalityAdapter.mulItemClickListener = itemClickListener;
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
            // differ inside a concatenated adapter.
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
