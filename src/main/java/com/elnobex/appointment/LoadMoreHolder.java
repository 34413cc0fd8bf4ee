/*
 * Holds the footer row shown while another page loads: it makes the spinner visible and fixes the
 * row height.
 */
package com.elnobex.appointment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;

public class LoadMoreHolder extends RecyclerView.ViewHolder {

    RelativeLayout rl;
    public LoadMoreHolder(View itemView) {
        super(itemView);
        rl = (RelativeLayout)itemView.findViewById(R.id.cv);
        ProgressBar   pb=(ProgressBar)itemView.findViewById(R.id.propnews_progressbar);
        pb.setVisibility(View.VISIBLE);
        // Full width and a fixed 200-pixel height; LayoutParams sizes are raw pixels, not dp.
        RelativeLayout.LayoutParams layoutParams = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 200);
        rl.setLayoutParams(layoutParams);
    }
}
