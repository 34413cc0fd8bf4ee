/*
 * RecyclerView adapter that inflates one radio_button_list row per AvailableProgram.
 * onBindViewHolder sets each row's check state from checkedItem, and getItemCount follows the list
 * given to the constructor.
 */
package com.elnobex.insurance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.insurance.model.AvailableProgram;

import java.util.List;

public class AvailableInsuranceListAdapter extends RecyclerView.Adapter<AvailableInsuranceListAdapter.ViewHolder> {
    private Context context;
    private List<AvailableProgram> availablePrograms;
    /**
     * 500 means no position is recorded. Nothing in this class changes it, so rows keep the check
     * state they were inflated with.
     */
    private int checkedItem = 500;

    public AvailableInsuranceListAdapter(Context context, List<AvailableProgram> availablePrograms) {
        this.context = context;
        this.availablePrograms = availablePrograms;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.radio_button_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Only when a position is recorded is every bound row set: checked at that position and
        // unchecked elsewhere, so a recycled row does not keep an earlier check.
        if (checkedItem != 500) {
            if (position == checkedItem) {
                holder.radio.setChecked(true);
            } else {
                holder.radio.setChecked(false);
            }
        }

        // Set on every bind, which replaces the listener from this holder's previous binding.
        holder.radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the size of the list given to the constructor.
        return availablePrograms.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.radio)
        RadioButton radio;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
