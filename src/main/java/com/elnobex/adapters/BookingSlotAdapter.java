/*
 * Lists bookable time slots and lets the user mark at most one of them. Each row shows the slot's
 * local date and time. Clicking a row reports that slot's id, date and displayed text to the
 * listener. The same click then moves the single selected position, or clears it when the selected
 * row is clicked again. The adapter is then fully redrawn so that only the selected row appears
 * highlighted in bold.
 */
package com.elnobex.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.data.network.model.marketplacev2.BookingSlots;
import com.elnobex.utils.DateUtils;

import java.util.List;

public class BookingSlotAdapter extends RecyclerView.Adapter<BookingSlotAdapter.BookingSlotViewHolder> {
    /**
     * Each instance reports clicks to the listener it was constructed with.
     */
    private BookingSlotClickListener itemClickListener;
    private List<BookingSlots> slotsList;
    private Activity mActivity;
    /**
     * Index of the highlighted row, or -1, the value of RecyclerView.NO_POSITION, when no row is
     * selected. It is shared by all rows and changed only by clicks.
     */
    private int selectedPos = RecyclerView.NO_POSITION;

    public BookingSlotAdapter(Activity mActivity, List<BookingSlots> slotsList, BookingSlotClickListener itemClickListener) {
        this.mActivity = mActivity;
        this.slotsList = slotsList;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public BookingSlotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_slot, parent, false);
        return new BookingSlotViewHolder(view);
    }

    @Override

    public void onBindViewHolder(@NonNull BookingSlotViewHolder holder, int position) {
        BookingSlots slots = slotsList.get(position);

        /* slot text is the local date followed by the local slot time */
        String text = DateUtils.epochToLocalDate(slots.getCalenderDate(), "dd MMMM yyyy, ")
                +(TextUtils.isEmpty(slots.getSlotLocalTime()) ? "" : slots.getSlotLocalTime());
        holder.tvSlot.setText(text);


        // The selected row gets the layout's selected state and the bold font. Every other row is
        // reset to regular, which is needed because recycled holders keep their previous styling.
        if(selectedPos == position){
            holder.lyt.setSelected(true);
            holder.tvSlot.setTypeface(ResourcesCompat.getFont(mActivity, R.font.muli_bold));
        }else {
            holder.lyt.setSelected(false);
            holder.tvSlot.setTypeface(ResourcesCompat.getFont(mActivity, R.font.muli_reg));
        }

        holder.lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is called before the selection changes. It fires even when the
                // click deselects the row, and the row's current text is passed as the date
                // argument.
                if(itemClickListener != null) {

                    if(position >= 0 && position < slotsList.size()) {
                        BookingSlots bookingSlots = slotsList.get(position);
                        itemClickListener.onSlotSelected(bookingSlots.getTimeSlotId(), bookingSlots.getCalenderDate(), holder.tvSlot.getText().toString());
                    }
                }

                // Clicking the selected row again clears the selection; clicking any other row
                // moves it there. notifyDataSetChanged rebinds every row so the previous selection
                // loses its highlight.
                if(selectedPos == position){
                    selectedPos = -1;
                    notifyDataSetChanged();
                }else {
                    selectedPos = position;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null slot list is treated as empty.
        if(slotsList != null ) {
            return slotsList.size();
        }

        return 0;
    }

    public class BookingSlotViewHolder extends RecyclerView.ViewHolder {

        TextView tvSlot;
        LinearLayout lyt;

        public BookingSlotViewHolder(@NonNull View itemView) {
            super(itemView);

            tvSlot = itemView.findViewById(R.id.tv_slot);
            lyt = itemView.findViewById(R.id.lyt);

        }
    }

    public interface BookingSlotClickListener {

        void onSlotSelected(String timeSlotId, long calenderDate, String date);
    }
}
