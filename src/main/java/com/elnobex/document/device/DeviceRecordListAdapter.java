/*
 * Shows one card per DeviceRecordsUiModel in a RecyclerView. Each row shows the model name with
 * its date range, the time of binding, and a fixed synced-data label on a styled background.
 * Tapping a card reports the row's position to the RecordSelectListener, which decides what to
 * open. The adapter keeps the list it was given, so changes to that list appear only after a
 * notify call.
 */
package com.elnobex.document.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.data.network.model.devices.DeviceRecordsUiModel;
import com.elnobex.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DeviceRecordListAdapter extends RecyclerView.Adapter<DeviceRecordListAdapter.ViewHolder> {

    List<DeviceRecordsUiModel> list;
    Context context;
    RecordSelectListener listener;

    public DeviceRecordListAdapter(List<DeviceRecordsUiModel> list, Context context, RecordSelectListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row is inflated against the parent with attachToRoot false, so it gets the
        // RecyclerView's layout params without being added to it twice.
        View view = LayoutInflater.from(context).inflate(R.layout.list_health_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The lambda captures the position from bind time, and the listener treats it as an index
        // into the list passed to the constructor.
        holder.cardView.setOnClickListener(v -> {
            listener.onRecordTapped(position);
        });

        // For a model "X" with date range "01 Jan-14 Jan", the row reads "X(01 Jan-14 Jan)".
        holder.tvName.setText(list.get(position).getModel() + "(" + list.get(position).getDateRange() + ")");
        // The displayed time is the moment of binding. It is formatted to yyyyMMddHHmmssSSS, then
        // reformatted by DateUtils into hour and minute with AM/PM, day, short month and year.
        @SuppressLint("SimpleDateFormat") String curTime = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
        holder.tvDate.setText(DateUtils.formatDate(curTime, "yyyyMMddHHmmssSSS", "hh:mm a, dd MMM yyyy"));
        holder.tvOmronMsg.setText(context.getString(R.string.synced_data));
        holder.tvOmronMsg.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.device_record_bg, context.getTheme()));
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size directly, so the list must not be null.
        return list.size();
    }

    /**
     * The fields are package-visible so the binding class can assign them directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.card_view)
        CardView cardView;
        @BindView(R.id.tvDesc)
        TextView tvDate;
        @BindView(R.id.tvDependentName)
        TextView tvOmronMsg;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * DeviceRecordsListFragment implements this to turn a tapped row index into navigation.
     */
    public interface RecordSelectListener {
        void onRecordTapped(int position);
    }
}
