/*
 * Shows a list of DependentStartup entries as rows of dependent names and reports taps to a
 * DropdownClickListener with the name, the position and the dependent user id. A tap in the view
 * holder stores the row in clickedRow and looks up name and id through the bounds-checked getItem
 * and getDependentId. When setShowSelectedRow(true) has been called, the tap then redraws every
 * row so only the tapped one stays shaded. The caller supplies the row layout, which must contain
 * a TextView with id tvOption.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.data.network.model.dependant.DependentStartup;

import java.util.List;

public class DropdownHistoryDependentAdapter extends RecyclerView.Adapter<DropdownHistoryDependentAdapter.DropdownViewHolder> {

    /**
     * Index of the shaded row; it starts at 0, so with shading on, the first row is shaded before
     * any tap.
     */
    private int clickedRow = 0;
    private List<DependentStartup> mData;
    private LayoutInflater mInflater;
    private DropdownClickListener mClickListener;
    private boolean showSelectedRow;
    private int row_layout;

    // data is passed into the constructor
    public DropdownHistoryDependentAdapter(Context context, List<DependentStartup> data, int row_layout) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.row_layout = row_layout;
    }

    public void setShowSelectedRow(boolean showSelectedRow) {
        this.showSelectedRow = showSelectedRow;
    }

    // inflates the row layout from xml when needed
    @Override
    public DropdownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(row_layout, parent, false);
        return new DropdownViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(DropdownViewHolder holder, int position) {
        String optionName = mData.get(position).getDependentName();
        // With shading off the background is never set here, so rows keep the layout's own
        // background.
        if(showSelectedRow){
            if(position == clickedRow){
                // The colour is #AARRGGBB: alpha 0x4d (about 30% opaque) light grey. Every other
                // row gets opaque white, so a reused holder loses an earlier shade.
                holder.myTextView.setBackgroundColor(Color.parseColor("#4dd8d8d8"));
            }else {
                holder.myTextView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
        holder.myTextView.setText(optionName);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class DropdownViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView myTextView;

        DropdownViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.tvOption);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // clickedRow is updated before notifyDataSetChanged below, so the rebind shades the
            // new row and clears the old one.
            clickedRow = getAdapterPosition();
            // Name and id come through the bounds-checked helpers, so a position outside the list,
            // such as RecyclerView.NO_POSITION (-1), yields empty strings instead of an exception.
            if (mClickListener != null) mClickListener.onDropdownClicked(getItem(getAdapterPosition()), getAdapterPosition(), getDependentId(getAbsoluteAdapterPosition()));
            if(showSelectedRow) notifyDataSetChanged();
        }
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // Valid range is 0 to size-1; for example, with 3 items, ids -1 and 3 both return "".
        if(id < mData.size() && id >= 0)
            return mData.get(id).getDependentName();
        else
            return "";
    }

    /**
     * Same range check as getItem, but returns the dependent user id of the entry.
     */
    String getDependentId(int id) {
        if(id < mData.size() && id >= 0)
            return mData.get(id).getDependentUserId();
        else
            return "";
    }

    // allows clicks events to be caught
    public void setClickListener(DropdownClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implement this to respond to click events
    public interface DropdownClickListener {
        void onDropdownClicked(String option, int selectedPosition, String dependentId);
    }


}
