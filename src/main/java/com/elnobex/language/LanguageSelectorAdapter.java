/*
 * Shows a list of AvailableLanguage entries as RecyclerView rows, each with a name, a flag and a
 * radio button. Only one row is checked at a time. The adapter-wide prevSelectedCount is the
 * single source of that choice. A tap stores the row's position, rebinds every row so that only
 * the matching radio stays checked, and reports the language code to the LanguageSelectedListener.
 * setSelectedLanguage can preselect a row by code before or after binding.
 */
package com.elnobex.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LanguageSelectorAdapter extends RecyclerView.Adapter<LanguageSelectorAdapter.ViewHolder> {

    private Context context;
    List<AvailableLanguage> list;
    LanguageSelectedListener listener;

    public LanguageSelectorAdapter(Context c, List<AvailableLanguage> list,
                                   LanguageSelectedListener listener){
        this.context = c;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.language_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Adapter position of the checked row, shared by all holders; -1 means no row is checked, so
     * every radio binds unchecked.
     */
    int prevSelectedCount = -1;

    public class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.radio)
        RadioButton radio;
        @BindView(R.id.flag)
        SimpleDraweeView flag;
        public ViewHolder(View v){
            super(v);
            ButterKnife.bind(this,v);
        }

        public void setViews(int position){
            name.setText(list.get(position).getLangName());
            // This is a substring test, and "vi" is tried before "th". So "vi-VN" gets the
            // Vietnamese flag, "th" the Thai flag, and any other code, such as "en", the English
            // flag.
            if (list.get(position).getLangCode().contains("vi"))
                flag.setBackground(ContextCompat.getDrawable(context,R.drawable.ic_vietnamese));
            else if (list.get(position).getLangCode().contains("th")){
                flag.setBackground(ContextCompat.getDrawable(context,R.drawable.ic_thai_flag));
            }else {
                flag.setBackground(ContextCompat.getDrawable(context,R.drawable.ic_eng_flag));
            }
            // Recycled holders keep their old checked state, so each bind sets it explicitly from
            // the shared selection.
            radio.setChecked(prevSelectedCount == position);

            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder's current adapter position is stored, while the listener below
                    // uses the position captured at bind time.
                    prevSelectedCount = getAdapterPosition();
                    // Rebinding all rows is what unchecks the previously selected radio, since
                    // each bind recomputes its checked state.
                    notifyDataSetChanged();
                    listener.onLangaugeSelected(list.get(position).getLangCode());
                }
            });
        }
    }

    /**
     * Compares codes ignoring case. Each matching entry updates the selection and fires the
     * listener, so duplicate codes fire it more than once and the last match stays selected. No
     * redraw is requested here.
     */
    public void  setSelectedLanguage(String langCode){
        for(int count=0; count < list.size(); count++){
            if (list.get(count).getLangCode().equalsIgnoreCase(langCode)){
                prevSelectedCount = count;
                listener.onLangaugeSelected(langCode);
            }
        }
    }
    interface LanguageSelectedListener {

        void onLangaugeSelected(String langCode);
    }

}
