/*
 * Shows one card per HealthRecord with the dependent name and a record count. A tap hands the
 * record's patient id, dependent flag and dependent name to a HealthRecordsListener. The count
 * text comes from string resources formatted with the number. The listener is used without a null
 * check and must be supplied.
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
import com.elnobex.data.network.model.upload.HealthRecord;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordsAdapter extends RecyclerView.Adapter<HealthRecordsAdapter.ViewHolder> {

    private Context context;
    private List<HealthRecord> list = new ArrayList<>();
    private HealthRecordsListener listener;

    public HealthRecordsAdapter(List<HealthRecord> list, Context context, HealthRecordsListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_health_record, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // c is final and captured by the click listener, so a tap reports the record bound to this
        // holder at its last bind.
        final HealthRecord c = list.get(position);

        holder.tvDependentName.setText(c.getDependentName());

        // Count to text: 0 shows not_available. 1 formats the singular record string with "1". Any
        // other value, for example 7, formats the plural records string with "7", built by string
        // concatenation.
        if(c.getCount() == 0) {
            holder.tvDesc.setText(R.string.not_available);
        }else if(c.getCount() == 1)
            holder.tvDesc.setText(String.format(context.getString(R.string.record),"1"));
        else
            holder.tvDesc.setText(String.format(context.getString(R.string.records), ""+c.getCount()));

        // enable item click on views
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHealthRecordSelected(c.getPatientId(), c.getIsDependent(), c.getDependentName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvDesc)
        TextView tvDesc;
        @BindView(R.id.tvDependentName)
        TextView tvDependentName;
        @BindView(R.id.card_view)
        CardView card_view;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface HealthRecordsListener {
        void onHealthRecordSelected(String patientId, boolean dependent, String dependentName);
    }
}
