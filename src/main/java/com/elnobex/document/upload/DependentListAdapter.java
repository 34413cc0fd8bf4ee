/*
 * Lists dependents in the picker shown by DependentListDialog, one row per DependentStartup. The
 * row at adapter position 0 is drawn as selected, with a tinted background, bold font and checked
 * radio. Every other row is reset to the look captured when its holder was made. Tapping a row or
 * its radio tints it, rebinds the whole list and passes that dependent's user id to the dialog,
 * which records the choice and closes.
 */
package com.elnobex.document.upload;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.data.network.model.dependant.DependentStartup;

import java.util.ArrayList;

public class DependentListAdapter extends RecyclerView.Adapter<DependentListAdapter.ViewHolder> {
    private ArrayList<DependentStartup> testCategories = new ArrayList<>();
    private Context context;
    /**
     * Typed as the dialog itself; the dialog receives the selected id through its
     * DependentListAdapterCallback onClick.
     */
    private DependentListDialog callback;

    public DependentListAdapter(ArrayList<DependentStartup> testCategories, Context context, DependentListDialog callback) {
        this.testCategories = testCategories;
        this.context = context;
        this.callback = callback;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_type_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setUpViews(testCategories.get(position), holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return testCategories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.selection)
        AppCompatRadioButton radio;
        @BindView(R.id.separator)
        View separator;
        @BindView(R.id.parent_item)
        ConstraintLayout parentItem;
        private Typeface defaultTypeface;
        private Drawable defaultBackground;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Captured before any binding changes them, so recycled holders can be put back to the
            // layout's own font and background.
            defaultTypeface = name.getTypeface();
            defaultBackground = parentItem.getBackground();
        }

        public void setUpViews(DependentStartup dependentStartup, int position) {
            name.setText(dependentStartup.getDependentName());
            // Both branches set all three properties, because a recycled holder may still carry
            // the selected look from an earlier row.
            if(position==0){
                // Colour in #AARRGGBB form: a partly transparent grey.
                parentItem.setBackgroundColor(Color.parseColor("#4dd8d8d8"));
                name.setTypeface(ResourcesCompat.getFont(context, R.font.muli_bold));
                radio.setChecked(true);
            } else {
                parentItem.setBackground(defaultBackground);
                name.setTypeface(defaultTypeface);
                radio.setChecked(false);
            }
            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentItem.setBackgroundColor(Color.parseColor("#4dd8d8d8"));
                    name.setTypeface(ResourcesCompat.getFont(context, R.font.muli_bold));
                    // Makes every visible row rebind through setUpViews before the id is reported.
                    notifyDataSetChanged();
                    callback.onClick(dependentStartup.getDependentUserId());
                }
            });
            // The whole row reacts the same way as the radio, so either tap selects the dependent.
            parentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentItem.setBackgroundColor(Color.parseColor("#4dd8d8d8"));
                    name.setTypeface(ResourcesCompat.getFont(context, R.font.muli_bold));
                    notifyDataSetChanged();
                    callback.onClick(dependentStartup.getDependentUserId());
                }
            });
        }
    }

    public interface DependentListAdapterCallback {
        void onClick(String dependentId);
    }
}
