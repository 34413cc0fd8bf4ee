/*
 * Shows a list of time slots in a RecyclerView. Each row shows a short or a long text pair
 * depending on its model's selected flag. Tapping a row marks it as the only selected model,
 * rebinds every row, and passes the tapped model and position to TimeCardListener. The model list
 * is held by reference, so the selection flags change in the caller's list.
 */
package com.elnobex.appointment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;

import java.util.ArrayList;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Caller-owned list; updateList sets the selected flag on its models directly.
     */
    private ArrayList<TimeModel> list;
    private TimeCardListener listener;

    public TimeAdapter(Context context, ArrayList<TimeModel> list, TimeCardListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.adapter_time, parent, false);
        return new TimeHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeHolder holder, final int position) {


        // Selected rows show the long views in white plus the marker; unselected rows show the
        // short views in semi-transparent white and hide the marker.
        if (list.get(position).isSelected()) {

            holder.txt_time_long.setTextColor(Color.parseColor("#ffffff"));
            holder.txt_slot_long.setTextColor(Color.parseColor("#ffffff"));

            holder.txt_slot.setVisibility(View.GONE);
            holder.txt_time.setVisibility(View.GONE);

            holder.txt_slot_long.setVisibility(View.VISIBLE);
            holder.txt_time_long.setVisibility(View.VISIBLE);

            holder.img_marker.setVisibility(View.VISIBLE);

        } else {

            holder.txt_slot.setTextColor(Color.parseColor("#80ffffff"));
            holder.txt_time.setTextColor(Color.parseColor("#80ffffff"));

            holder.txt_slot.setVisibility(View.VISIBLE);
            holder.txt_time.setVisibility(View.VISIBLE);

            holder.txt_slot_long.setVisibility(View.GONE);
            holder.txt_time_long.setVisibility(View.GONE);

            holder.img_marker.setVisibility(View.GONE);
        }

        // When slot or time is empty, the view's text is cleared.
        if (!TextUtils.isEmpty(list.get(position).getSlot())) {
            // Both text pairs get the same text, so which pair shows depends only on the
            // visibility set above.
            holder.txt_slot.setText(list.get(position).getSlot());
            holder.txt_slot_long.setText(list.get(position).getSlot());
        } else {
            holder.txt_slot.setText("");
            holder.txt_slot_long.setText("");
        }

        if (!TextUtils.isEmpty(list.get(position).getTime())) {
            holder.txt_time.setText(list.get(position).getTime());
            holder.txt_time_long.setText(list.get(position).getTime());
        } else {
            holder.txt_time.setText("");
            holder.txt_time_long.setText("");
        }

        // position is captured when the row is bound; this stays valid because every tap calls
        // notifyDataSetChanged, which rebinds all rows.
        holder.layoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateList(position);
                // Runs after updateList, so the model passed on already has selected set to true.
                listener.callback(list.get(position), position);
            }
        });
    }

    /**
     * Afterwards exactly one model is selected when position is in range. notifyDataSetChanged
     * then redraws every row, because the previously selected row also changed.
     */
    private void updateList(int position) {

        for (int i = 0; i < list.size(); i++) {

            TimeModel timeModel = list.get(i);

            if (i == position) {
                timeModel.setSelected(true);
            } else {
                timeModel.setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    /**
     * Looks up the row's views once so onBindViewHolder does not search for them on each bind.
     */
    class TimeHolder extends RecyclerView.ViewHolder {

        private TextView txt_time, txt_slot, txt_time_long, txt_slot_long;
        private LinearLayout layoutTime;
        private ImageView img_marker;

        public TimeHolder(View itemView) {
            super(itemView);

            txt_time = itemView.findViewById(R.id.txt_time);
            txt_slot = itemView.findViewById(R.id.txt_slot);
            txt_time_long = itemView.findViewById(R.id.txt_time_long);
            txt_slot_long = itemView.findViewById(R.id.txt_slot_long);
            layoutTime = itemView.findViewById(R.id.layoutTime);
            img_marker = itemView.findViewById(R.id.img_marker);
        }
    }
}
