/*
 * Shows each DependentStartup as a row with its name and two cards, and tells a
 * FamilyDependantSelectedListener which card was tapped: the insurance card passes true and the
 * child card passes false. A separator view between rows is hidden on the last row. setListItems
 * swaps in a new list reference and redraws every row.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.data.network.model.dependant.DependentStartup;

import java.util.List;

public class FamilyDependantsAdapter extends RecyclerView.Adapter<FamilyDependantsAdapter.ViewHolder> {

    private Context context;
    private List<DependentStartup> items;
    private FamilyDependantSelectedListener listener;

    public FamilyDependantsAdapter(List<DependentStartup> items, Context context, FamilyDependantSelectedListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_family_info_dependant, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvText.setText(items.get(position).getDependentName());
        // Example with three items: positions 0 and 1 show the separator and position 2 hides it.
        // A one-item list hides it at position 0. Both branches set visibility because holders are
        // reused.
        if (items.size() == 1 || position == items.size() - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

        // Both click listeners look the item up at tap time through getAdapterPosition. The
        // listener is called without a null check.
        holder.cvInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDependantSelected(items.get(holder.getAdapterPosition()), true);
            }
        });

        holder.cvChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDependantSelected(items.get(holder.getAdapterPosition()), false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The given list is stored by reference, not copied. notifyDataSetChanged then rebinds all
     * rows against it.
     */
    public void setListItems(List<DependentStartup> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvText)
        TextView tvText;
        @BindView(R.id.view)
        View view;
        @BindView(R.id.cvInsurance)
        CardView cvInsurance;
        @BindView(R.id.cvChild)
        CardView cvChild;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface FamilyDependantSelectedListener {
        void onDependantSelected(DependentStartup item, boolean isInsurance);
    }
}
