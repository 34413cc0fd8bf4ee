/*
 * Feeds a RecyclerView with doctor cards and an optional spinner footer. The list holds DoctorList
 * entries; addLoadMoreView appends a blank entry and sets a flag so that getItemViewType turns the
 * last slot into a LoadMoreHolder, and removeLoadMoreView drops it again. Binding fills each card
 * from its entry, and tapping a card marks only that entry as selected and redraws, which expands
 * its profile, programmes and select button. The select button opens CalendarActivity with the
 * doctor and clinic ids, and the heart icon reports removal to the host, which must implement
 * RemoveFav.
 */
package com.elnobex.appointment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.NetworkUtils;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

public class RebookAppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The hosting context, cast in the constructor; it receives favourite removals.
     */
    private RemoveFav removeFav ;
    /**
     * Holds the caller's list reference rather than a copy, so outside changes show after a notify
     * call.
     */
    private ArrayList<DoctorList> list;
    /**
     * True while the last list element is the blank placeholder for the footer.
     */
    private boolean isLoadMoreVisible;
    private Context context;
    private Dialog progressDialog;
    private ProgressDialog mProgressDialog;
    private LayoutInflater inflater;

    /**
     * Swaps in a new list reference and redraws every row; the footer flag is left as it was.
     */
    public void setItems(ArrayList<DoctorList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public RebookAppointmentAdapter(Context context, ArrayList<DoctorList> mItems) {
        this.context = context;
        this.list=mItems;
        // The context must implement RemoveFav, or this cast throws ClassCastException at
        // construction.
        this.removeFav=(RemoveFav)context;
        inflater = LayoutInflater.from(context);
        progressDialog = DialogUtils.getProgressBar(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: NORMAL_VIEW gets a doctor card and LOAD_MORE_VIEW
        // gets the footer.
        if (viewType == VIEW_TYPES.NORMAL_VIEW) {
            View view = inflater.inflate(R.layout.adapter_appointment_item,
                    parent,
                    false);
            return new AppointmentHolder(view);
        } else if (viewType == VIEW_TYPES.LOAD_MORE_VIEW) {
            View view = inflater.inflate(R.layout.load_more, parent, false);
            return new LoadMoreHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // Footer rows need no binding, so only normal rows are filled.
        if (holder.getItemViewType() == VIEW_TYPES.NORMAL_VIEW) {
            final AppointmentHolder appointmentHolder = (AppointmentHolder) holder;

            // Name parts are joined only when non-empty: salutation Dr, first name Ann and last
            // name Lee give Dr Ann Lee, while a last name Lee alone gives a leading-space " Lee".
            String doctor_name = "";
            if(!TextUtils.isEmpty(list.get(position).salutation)){
                doctor_name = list.get(position).salutation+" ";
            }

            if(!TextUtils.isEmpty(list.get(position).firstName)){
                doctor_name += list.get(position).firstName;
            }
            if(!TextUtils.isEmpty(list.get(position).lastName)){
                doctor_name += " "+list.get(position).lastName;
            }
            // Every text field is set even when empty, so a recycled view never keeps another
            // doctor's text.
            if(!TextUtils.isEmpty(doctor_name)){
                appointmentHolder.txt_dr_name.setText(doctor_name);
            }else{
                appointmentHolder.txt_dr_name.setText("");
            }



            String specialty = list.get(position).specialty;
            // Specialty is hidden when the app's selected service is lactationConsultant, compared
            // case-insensitively; otherwise a non-empty code is shown through
            // AppUtils.getSpecialty.
            if(!TextUtils.isEmpty(specialty) && !"lactationConsultant".equalsIgnoreCase(DAWApp.getInstance().getSelectedService())) {
                appointmentHolder.txt_specialty_name.setVisibility(View.VISIBLE);
                appointmentHolder.txt_specialty_name.setText(AppUtils.getSpecialty(context,specialty));
            } else {
                appointmentHolder.txt_specialty_name.setVisibility(View.GONE);
            }

            String profile = list.get(position).description;
            if(!TextUtils.isEmpty(profile)){
                appointmentHolder.profile.setText(profile);
            }else{
                appointmentHolder.profile.setText("");
            }

            if(!TextUtils.isEmpty(list.get(position).clinicName)){
                appointmentHolder.txt_clinic_name.setText(list.get(position).clinicName);
            }else{
                appointmentHolder.txt_clinic_name.setText("");
            }

            if(!TextUtils.isEmpty(list.get(position).profilePicUrl)){
                String profileImage = list.get(position).profilePicUrl;

                // A path that does not start with http is treated as relative and prefixed with
                // the media host.
                if(!profileImage.startsWith("http"))
                    profileImage = "https://media.example" +list.get(position).profilePicUrl;

                // Setting DISK_CACHE as the lowest level stops this request from going to the
                // network, so it is used only after the cache check below.
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(profileImage))
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                        .build();
                // Looks up the same encoded key that the pipeline uses for the main disk cache.
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                        .getEncodedCacheKey(imageRequest, null);
                boolean isInCache = (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey));
                if(isInCache) {
                    // Passing the old controller lets Fresco reuse it for this view.
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(appointmentHolder.img_dr.getController())
                            .build();
                    appointmentHolder.img_dr.setController(controller);
                }else{
                    // When the image is not cached, a plain URI load runs, which may fetch over
                    // the network.
                    appointmentHolder.img_dr.setImageURI(profileImage);
                }
            }else{
                // With no picture URL, a bundled placeholder portrait is shown.
                appointmentHolder.img_dr.setImageResource(R.drawable.user_male_portrait);
            }


            // The eligibility label shows only for a non-empty programme list; INVISIBLE rather
            // than GONE keeps its space, so the card layout does not shift.
            if(list.get(position).programDetailData != null) {
                if(list.get(position).programDetailData.size() > 0){
                    appointmentHolder.txt_eligible.setVisibility(View.VISIBLE);
                }else{
                    appointmentHolder.txt_eligible.setVisibility(View.INVISIBLE);
                }
            }else{
                appointmentHolder.txt_eligible.setVisibility(View.INVISIBLE);
            }

            // Only the selected card is expanded; every other card hides all of its extra views.
            if (list.get(position).isSelected()){
                appointmentHolder.txt_select.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(list.get(position).description)){
                    appointmentHolder.profile_title.setVisibility(View.VISIBLE);
                    appointmentHolder.profile.setVisibility(View.VISIBLE);
                }
                if(list.get(position).programDetailData != null) {
                    // Names are joined with a trailing comma and the last comma is cut: A and B
                    // give A,B, and then A,B. An empty list leaves the string empty, so the
                    // trimming branch and the views in it are skipped.
                    String strProgrammes = "";
                    for(ProgramDetailDatum programm : list.get(position).programDetailData){
                        strProgrammes +=  programm.programmeName+",";
                    }
                    if(strProgrammes.endsWith(",")){
                        strProgrammes = strProgrammes.substring(0, strProgrammes.length() - 1);
                        appointmentHolder.programmes_title.setVisibility(View.VISIBLE);
                        appointmentHolder.programmes.setVisibility(View.VISIBLE);
                        appointmentHolder.programmes.setText(strProgrammes);
                    }
                }

            }else{
                appointmentHolder.profile_title.setVisibility(View.GONE);
                appointmentHolder.profile.setVisibility(View.GONE);
                appointmentHolder.txt_select.setVisibility(View.GONE);
                appointmentHolder.programmes_title.setVisibility(View.GONE);
                appointmentHolder.programmes.setVisibility(View.GONE);
            }

            // The heart icon mirrors the favourited flag at bind time.
            if (list.get(position).isFavourited()){
                appointmentHolder.img_fav.setImageResource(R.drawable.fav_menu_on);
            }else{
                appointmentHolder.img_fav.setImageResource(R.drawable.fav_menu_off);
            }

            // The listener captures the position bound now; updateList then clears every other
            // selection and redraws.
            appointmentHolder.card_dr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    list.get(position).setSelected(true);
                    appointmentHolder.txt_select.setVisibility(View.VISIBLE);
                    updateList(position);
                }
            });

            appointmentHolder.txt_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CalendarActivity.class);
                    // A JSON number (a Double from Gson) or a numeric string is forwarded as an
                    // int. An unparseable value is dropped by the catch, and CalendarActivity then
                    // gets no duration extra.
                    if(list.get(position).consultSessionDuration != null) {
                        try {
                            intent.putExtra("consultSessionDuration", AppUtils.sessionMinutes(list.get(position).consultSessionDuration));
                        } catch (Exception e) {}
                    }
                    // The key names differ in case, doctorID and CLINIC_ID, so the receiving
                    // activity has to read them exactly this way.
                    intent.putExtra("doctorID",list.get(position).doctorId);
                    intent.putExtra("CLINIC_ID",list.get(position).clinicId);
                    context.startActivity(intent);
                }
            });
            appointmentHolder.img_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When offline, nothing is sent and an error dialog is shown; the context must
                    // be an Activity for that cast.
                    if(NetworkUtils.isNetworkConnected(context)) {
                        // The host does the removal; the icon switches to off right away, without
                        // waiting for any result.
                        removeFav.OnRemovedFav(list.get(position).doctorId, position);
                        appointmentHolder.img_fav.setImageResource(R.drawable.fav_menu_off);
                    } else {
                        DialogUtils.showErrorMessage((Activity)context, context.getResources().getString(R.string.connection_error));
                    }
                }
            });

        }
    }

    /**
     * Enforces a single selection: it walks every entry, setting true only at position, then
     * rebinds all rows. For example, tapping row 2 of 5 clears rows 0, 1, 3 and 4.
     */
    private void updateList(int position) {

        for(int i = 0;i<list.size();i++){

            DoctorList item = list.get(i);
            if(i==position){
                item.setSelected(true);
            }else{
                item.setSelected(false);
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Appends an empty DoctorList as the footer's slot, so getItemCount grows by one and the last
     * position becomes the spinner.
     */
    public void addLoadMoreView() {
        isLoadMoreVisible=true;
        list.add(new DoctorList());
        notifyDataSetChanged();
    }

    /**
     * Drops whatever element is last, so it expects a prior addLoadMoreView; the size check only
     * guards against an empty list.
     */
    public void removeLoadMoreView() {
        isLoadMoreVisible=false;
        if (list.size() > 0) {
            list.remove(list.size() - 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // Only the final position can be a footer, and only while the flag is set: with 10 doctors
        // plus a placeholder, position 10 returns LOAD_MORE_VIEW and positions 0 to 9 return
        // NORMAL_VIEW.
        if (position >= list.size() - 1) {
            if (isLoadMoreVisible) {
                return VIEW_TYPES.LOAD_MORE_VIEW;
            } else return VIEW_TYPES.NORMAL_VIEW;
        } else {

            return VIEW_TYPES.NORMAL_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the placeholder too while the footer is shown.
        return list.size();
    }

    /**
     * Caches the card's child views once per inflated row, so binding avoids repeated lookups.
     */
    class AppointmentHolder extends RecyclerView.ViewHolder {
        private TextView txt_dr_name, txt_clinic_name, txt_specialty_name,profile_title,profile,programmes_title,programmes,txt_eligible;
        private Button txt_select;
        private ImageView img_fav;
        private SimpleDraweeView img_dr;
        CardView card_dr;

        public AppointmentHolder(View holder) {
            super(holder);
            card_dr = (CardView) holder.findViewById(R.id.card_dr);
            img_fav = (ImageView) holder.findViewById(R.id.img_fav);
            txt_dr_name = (TextView) holder.findViewById(R.id.txt_dr_name);
            txt_clinic_name = (TextView) holder.findViewById(R.id.txt_clinic_name);
            txt_select = (Button) holder.findViewById(R.id.txt_select);
            txt_specialty_name = (TextView) holder.findViewById(R.id.txt_specialty_name);
            img_dr = (SimpleDraweeView) holder.findViewById(R.id.img_dr);
            profile_title = (TextView) holder.findViewById(R.id.profile_title);
            profile = (TextView) holder.findViewById(R.id.profile);
            programmes_title = (TextView) holder.findViewById(R.id.programmes_title);
            programmes = (TextView) holder.findViewById(R.id.programmes);
            txt_eligible = (TextView) holder.findViewById(R.id.txt_eligible);

        }
    }

    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder and onBindViewHolder.
     */
    public class VIEW_TYPES {
        public static final int NORMAL_VIEW = 1;
        public static final int LOAD_MORE_VIEW = 2;
    }

    /**
     * Configures a ProgressDialog that a back press cannot dismiss, titled with the app name and
     * showing the fetching message.
     */
    private void showProgress() {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(context.getResources().getString(R.string.app_name));
        mProgressDialog.setMessage(context.getResources().getString(R.string.fetching_data));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Routes a message through the error dialog helper, which needs an Activity context.
     */
    private void showToast(String message) {  DialogUtils.showErrorMessage((Activity)context, message); }

    /**
     * Callback that the host context implements; it gets the doctor id and the adapter position of
     * the tapped heart.
     */
    public interface RemoveFav{
        void OnRemovedFav(String doctorId, int position);
    }

}
