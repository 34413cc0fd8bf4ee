/*
 * Feeds a RecyclerView from one shared list holding doctor items, clinic items and an optional
 * trailing String that marks a load-more row; each item's class picks its layout and holder.
 * Callers append pages with setItems and add or drop the marker with addLoadMoreView and
 * removeLoadMoreView. Tapping a card marks only that item selected and redraws the list, which
 * reveals its select button. That button opens the calendar for a doctor or, for a clinic, the
 * appointment screen or a CHAS dialog. A doctor's favourite icon sends a network request and flips
 * the item's flag on success.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.appointment.models.ClinicObject;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.fragment.ChasDialogFragment;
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
import com.google.android.gms.common.util.CollectionUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as a plain Context and also cast to Activity in click and network handlers, so the
     * adapter must be built with an Activity; the CHAS dialog path further casts it to
     * FragmentActivity.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds DoctorList and ClinicObject items plus a trailing String used as the load-more marker;
     * an item's class alone decides its view type.
     */
    private List<Object> objectList = new ArrayList<>();
    private boolean isLoadMoreVisible;
    private ProgressDialog mProgressDialog;
    /**
     * Created in the constructor and replaced by a fresh dialog on every favourite request.
     */
    private Dialog progressDialog;
    private boolean flowRepeated;
    private Integer selectedProgram;

    /**
     * Doctor row holder whose views are found with findViewById instead of generated bindings.
     */
    class AppointmentHolder extends RecyclerView.ViewHolder {

        private ImageView img_fav;
        private TextView txt_dr_name;
        private TextView txt_clinic_name;
        private Button txt_select;
        private TextView txt_specialty_name;
        private SimpleDraweeView img_dr;
        private TextView profile_title;
        private TextView profile;
        private TextView programmes_title;
        private TextView programmes;
        private TextView txt_eligible;
        CardView card_dr;

        public AppointmentHolder(View itemView) {
            super(itemView);
            card_dr = itemView.findViewById(R.id.card_dr);
            img_fav = itemView.findViewById(R.id.img_fav);
            txt_dr_name = itemView.findViewById(R.id.txt_dr_name);
            txt_clinic_name = itemView.findViewById(R.id.txt_clinic_name);
            txt_select = itemView.findViewById(R.id.txt_select);
            txt_specialty_name = itemView.findViewById(R.id.txt_specialty_name);
            img_dr = itemView.findViewById(R.id.img_dr);
            profile_title = itemView.findViewById(R.id.profile_title);
            profile = itemView.findViewById(R.id.profile);
            programmes_title = itemView.findViewById(R.id.programmes_title);
            programmes = itemView.findViewById(R.id.programmes);
            txt_eligible = itemView.findViewById(R.id.txt_eligible);
        }

        /**
         * Name, description and clinic name are cleared when empty, so a recycled row never keeps
         * the text from the previous binding.
         */
        public void setViews(final DoctorList list, final int position) {

            // Builds the display name from salutation, first and last name, skipping empty parts.
            // For example, "Dr", "A" and "B" give "Dr A B", while a last name "B" alone gives " B"
            // with a leading space.
            String name = "";

            if (!TextUtils.isEmpty(list.salutation))
                name = list.salutation + " ";

            if (!TextUtils.isEmpty(list.firstName))
                name += list.firstName;

            if (!TextUtils.isEmpty(list.lastName))
                name += " " + list.lastName;

            if (!TextUtils.isEmpty(name))
                txt_dr_name.setText(name);
            else
                txt_dr_name.setText("");


            String specialtyName;
            if(list.specialty != null) {
                specialtyName = list.specialty;
            } else {
                specialtyName = "";
            }


            // Designation takes precedence over specialty. The specialty label is suppressed while
            // the selected service is lactationConsultant, and the view is removed from the layout
            // when neither text shows.
            if(!TextUtils.isEmpty(list.designation)) {
                txt_specialty_name.setVisibility(View.VISIBLE);
                txt_specialty_name.setText(list.designation);
            }
            else if(!TextUtils.isEmpty(specialtyName)
                    && !"lactationConsultant".equalsIgnoreCase(DAWApp.getInstance().getSelectedService())) {
                txt_specialty_name.setVisibility(View.VISIBLE);
                txt_specialty_name.setText(AppUtils.getSpecialty(context, specialtyName));
            } else {
                txt_specialty_name.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(list.description))
                profile.setText(list.description);
            else
                profile.setText("");

            if (!TextUtils.isEmpty(list.clinicName))
                txt_clinic_name.setText(list.clinicName);
            else
                txt_clinic_name.setText("");

            // A picture path not starting with http is prefixed with a fixed host, so Fresco
            // receives an absolute URL.
            if (!TextUtils.isEmpty(list.profilePicUrl)) {
                String url = list.profilePicUrl;
                if (!url.startsWith("http")) {
                    url = "https://user.appointments.example" + list.profilePicUrl;
                }

                // The request is limited to the disk cache, and its encoded key is probed against
                // Fresco's main file cache. On a hit, a controller built from this request
                // replaces the old one; otherwise a plain URI load fetches the image.
                ImageRequest imageRequest =
                        ImageRequestBuilder
                                .newBuilderWithSource(Uri.parse(url))
                                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                                .build();
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                boolean inCache = ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);

                if (inCache) {
                    AbstractDraweeController imageController = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(img_dr.getController())
                            .build();
                    img_dr.setController(imageController);
                } else {
                    img_dr.setImageURI(url);
                }
            } else {
                img_dr.setImageResource(R.drawable.user_male_portrait);
            }

            // The eligibility label stays INVISIBLE rather than GONE when there are no programmes,
            // so it keeps its space in the row.
            if ((list.programDetailData != null)) {
                if (list.programDetailData.size() > 0)
                    txt_eligible.setVisibility(View.VISIBLE);
                else
                    txt_eligible.setVisibility(View.INVISIBLE);
            } else
                txt_eligible.setVisibility(View.INVISIBLE);


            // Expanded details show only for the selected item. The profile views are made visible
            // only when a description exists, and the programme views only when at least one
            // programme name was joined.
            if (list.isSelected()) {
                txt_select.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(list.description)) {
                    profile_title.setVisibility(View.VISIBLE);
                    profile.setVisibility(View.VISIBLE);
                }

                if (list.programDetailData != null) {
                    String programmeList = "";
                    for (ProgramDetailDatum data : list.programDetailData) {
                        programmeList += data.programmeName + ",";
                    }
                    // The trailing comma shows that at least one name was added and is then cut
                    // off. For example, programmes X and Y give "X,Y".
                    if (programmeList.endsWith(",")) {
                        programmeList = programmeList.substring(0, programmeList.length() - 1);

                        programmes_title.setVisibility(View.VISIBLE);
                        programmes.setVisibility(View.VISIBLE);

                        programmes.setText(programmeList);
                    }
                }
            } else {
                profile_title.setVisibility(View.GONE);
                profile.setVisibility(View.GONE);
                txt_select.setVisibility(View.GONE);
                programmes_title.setVisibility(View.GONE);
                programmes.setVisibility(View.GONE);
            }

            if (list.isFavourited()) {
                img_fav.setImageResource(R.drawable.fav_menu_on);
            } else {
                img_fav.setImageResource(R.drawable.fav_menu_off);
            }

            // Marks this item selected at once, then updateList clears the flag on every other
            // doctor item and redraws the list, so only the tapped row stays selected.
            card_dr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.setSelected(true);
                    txt_select.setVisibility(View.VISIBLE);
                    updateList(position);
                }
            });

            txt_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The doctor's programmes are stored on the application object before the
                    // calendar screen starts. The intent extras carry the flow flag, the selected
                    // programme and the doctor and clinic ids, and a Mixpanel event is sent just
                    // before launch.
                    Intent intent = new Intent(context, CalendarActivity.class);
                    DAWApp.getInstance().setSelectedProgrammes(list.programDetailData);
                    if(list.consultSessionDuration != null) {
                        // A JSON number (a Double from Gson) or a numeric string is forwarded as
                        // an int. Any other value throws, and the extra is simply left out.
                        try {
                            intent.putExtra("consultSessionDuration", AppUtils.sessionMinutes(list.consultSessionDuration));
                        } catch(Exception e) {}
                    }
                    intent.putExtra("FLOW_REPEATED", flowRepeated);
                    intent.putExtra("SELECTED_PROGRAM", selectedProgram);
                    intent.putExtra("doctorID", list.doctorId);
                    intent.putExtra("CLINIC_ID", list.clinicId);
                    trackMixpanel(list.doctorId);
                    context.startActivity(intent);
                }
            });

            img_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The favourite request is sent only while a connection exists; otherwise an
                    // error message is shown and the icon is left unchanged.
                    if (NetworkUtils.isNetworkConnected(context)) {
                        updateFavorite(list.doctorId, img_fav, position);
                    } else
                        DialogUtils.showErrorMessage((Activity) context, context.getResources().getString(R.string.connection_error));
                }
            });
        }
    }

    class LoadMoreHolder extends RecyclerView.ViewHolder {
        public LoadMoreHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Clinic row holder bound by ButterKnife. It reuses the doctor row's view ids: the name view
     * shows the clinic name, the specialty view shows the address, and the clinic-name view is
     * only shown or hidden according to CHAS eligibility.
     */
    class ClinicViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_dr)
        SimpleDraweeView imgDr;
        @BindView(R.id.img_fav)
        ImageView imgFav;
        @BindView(R.id.txt_dr_name)
        TextView txtDrName;
        @BindView(R.id.txt_specialty_name)
        TextView txtSpecialtyName;
        @BindView(R.id.txt_clinic_name)
        TextView txtClinicName;
        @BindView(R.id.top_view)
        RelativeLayout topView;
        @BindView(R.id.profile_title)
        TextView profileTitle;
        @BindView(R.id.profile)
        TextView profile;
        @BindView(R.id.description_llyt)
        LinearLayout descriptionLlyt;
        @BindView(R.id.txt_select)
        Button txtSelect;
        @BindView(R.id.card_dr)
        CardView cardDr;

        public ClinicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setViews(final ClinicObject list, final int position) {

            txtDrName.setText(list.getClinicName());

            // A null eligibility flag counts as not eligible.
            if(list.getChasEligible() != null && list.getChasEligible()) {
                txtClinicName.setVisibility(View.VISIBLE);
            } else {
                txtClinicName.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(list.getPrimaryAddress())) {
                txtSpecialtyName.setText(list.getPrimaryAddress());
            } else {
                txtSpecialtyName.setText("");
            }

            if (!TextUtils.isEmpty(list.getProfilePicUrl())) {
                String url = list.getProfilePicUrl();
                if (!url.startsWith("http")) {
                    url = "https://user.appointments.example" + list.getProfilePicUrl();
                }

                ImageRequest imageRequest =
                        ImageRequestBuilder
                                .newBuilderWithSource(Uri.parse(url))
                                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                                .build();
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                boolean inCache = ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);

                if (inCache) {
                    AbstractDraweeController imageController = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(imgDr.getController())
                            .build();
                    imgDr.setController(imageController);
                } else {
                    // A grey background fills the view while an uncached image downloads.
                    imgDr.setImageURI(url);
                    imgDr.setBackgroundResource(R.color.grey_background);
                }
            } else {
                // Without a picture URL, the grey colour itself is used as the image.
                imgDr.setImageResource(R.color.grey_background);
            }

            // A null selected flag is normalised to false, so later checks on this item see a
            // definite value.
            if(list.isSelected() != null && list.isSelected()) {
                txtSelect.setVisibility(View.VISIBLE);
            } else {
                list.setSelected(false);
                txtSelect.setVisibility(View.GONE);
            }

            cardDr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.setSelected(true);
                    txtSelect.setVisibility(View.VISIBLE);
                    updateClinicList(position);
                }
            });

            txtSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CHAS-eligible clinic opens the CHAS dialog until the stored preference is
                    // set. Other clinics, and eligible ones once the preference is set, go
                    // straight to the appointment screen as an offline provider with the clinic
                    // id.
                    if(!AppUtils.getChasDialogPreference(context) && Boolean.TRUE.equals(list.getChasEligible())) {
                        ChasDialogFragment chasDialogFragment = ChasDialogFragment.newInstance(list.getClinicId());
                        chasDialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(), "CHAS");
                    } else {
                        Intent intent = new Intent(context, AppointmentActivity.class);
                        intent.putExtra("type", "offline_provider");
                        intent.putExtra("clinicId", list.getClinicId());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    public class VIEW_TYPES {
        public static final int NORMAL_VIEW = 1;
        public static final int LOAD_MORE_VIEW = 2;
        public static final int CLINIC_VIEW = 3;
    }

    /**
     * flowRepeated and selectedProgram are only forwarded to the calendar screen when a doctor is
     * chosen.
     */
    public AppointmentAdapter(Context context, boolean flowRepeated, Integer selectedProgram) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        progressDialog = DialogUtils.getProgressBar(context);
        this.flowRepeated = flowRepeated;
        this.selectedProgram = selectedProgram;
    }

    /**
     * Appends rather than replaces; call clearData to start over. Remove the load-more marker
     * first, since items added while it is last land after it.
     */
    public void setItems(List<?> items) {
        objectList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Also drops any load-more marker, because the marker lives in the same list.
     */
    public void clearData() {
        objectList.clear();
        notifyDataSetChanged();
    }

    /**
     * Each view type inflates its own layout without attaching it to the parent, since
     * RecyclerView adds the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPES.NORMAL_VIEW) {
            View view = inflater.inflate(R.layout.adapter_appointment_item, parent, false);
            return new AppointmentHolder(view);
        } else if(viewType == VIEW_TYPES.CLINIC_VIEW) {
            View view = inflater.inflate(R.layout.adapter_clinic_item, parent, false);
            return new ClinicViewHolder(view);
        } else if (viewType == VIEW_TYPES.LOAD_MORE_VIEW) {
            View view = inflater.inflate(R.layout.load_more, parent, false);
            return new LoadMoreHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Load-more rows need no binding. The adapter position is handed to each holder so its
        // click handlers select and update the same list index.
        switch (holder.getItemViewType()) {

            case VIEW_TYPES.NORMAL_VIEW:
                AppointmentHolder appointmentHolder = (AppointmentHolder) holder;
                appointmentHolder.setViews((DoctorList) objectList.get(position), appointmentHolder.getAdapterPosition());
                break;

            case VIEW_TYPES.CLINIC_VIEW:
                ClinicViewHolder clinicViewHolder = (ClinicViewHolder) holder;
                clinicViewHolder.setViews((ClinicObject) objectList.get(position), clinicViewHolder.getAdapterPosition());
                break;
        }
    }

    /**
     * Sets the selected flag only on the doctor item at the given index and clears it on every
     * other doctor item, then redraws all rows. Clinic items and the marker are left untouched.
     */
    private void updateList(int position) {
        for (int i = 0; i < objectList.size(); i++) {
            if(objectList.get(i) instanceof DoctorList) {
                DoctorList list = (DoctorList) objectList.get(i);

                if (i == position)
                    list.setSelected(true);
                else
                    list.setSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Same selection pass as updateList, applied to clinic items.
     */
    private void updateClinicList(int position) {
        for (int i = 0; i < objectList.size(); i++) {
            if(objectList.get(i) instanceof ClinicObject) {
                ClinicObject list = (ClinicObject) objectList.get(i);

                if (i == position)
                    list.setSelected(true);
                else
                    list.setSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the empty-string marker only to a non-empty list that does not already end with a
     * String, so repeated calls leave one marker.
     */
    public void addLoadMoreView() {
        if (!CollectionUtils.isEmpty(objectList) && !(objectList.get(objectList.size() - 1) instanceof String)) {
            objectList.add("");
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the last item only if it is a String, but redraws in every case.
     */
    public void removeLoadMoreView() {
        if (!CollectionUtils.isEmpty(objectList) && objectList.get(objectList.size() - 1) instanceof String)
            objectList.remove(objectList.size() - 1);

        notifyDataSetChanged();
    }

    /**
     * Classification goes by item class. For example, two DoctorList items followed by the marker
     * yield types 1, 1 and 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (objectList.get(position) instanceof DoctorList)
            return VIEW_TYPES.NORMAL_VIEW;
        else if(objectList.get(position) instanceof ClinicObject) {
            return VIEW_TYPES.CLINIC_VIEW;
        } else if (objectList.get(position) instanceof String)
            return VIEW_TYPES.LOAD_MORE_VIEW;

        return 0;
    }

    @Override
    public int getItemCount() {
        return objectList.size();
    }

    /**
     * Sends a gpSelected event with the provider id and screen name. Nothing is sent if the
     * application holds no Mixpanel instance, and if a property put throws, the event is still
     * sent with whatever properties were already set.
     */
    private void trackMixpanel(String providerId) {
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("providerId", providerId);
                props.put("screenName", "ProviderListScreen");
            } catch (Exception e) { }
            mixpanelAPI.track("gpSelected", props);
        }
    }

    private void showProgress() {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(context.getResources().getString(R.string.app_name));
        mProgressDialog.setMessage(context.getResources().getString(R.string.fetching_data));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Shows a circular progress dialog, sends the doctor id with the Firebase app token, and times
     * the call with a Firebase Performance trace that is stopped on both success and failure. On
     * success, the favourite flag of the item at pos is flipped and the list is redrawn, so the
     * icon is set again from the flag when rows rebind. A 401 failure asks the application to
     * refresh its token; other failures only dismiss the progress dialog.
     */
    private void updateFavorite(String aDoctorId, final ImageView imageView, final int pos) {
        progressDialog = DialogUtils.getProgressBar(context);
        DialogUtils.startCircularProgress(progressDialog);
        String authHeader = AppUtils.getFirebaseAppToken((Activity) context);
        DoctorAvailabilityRequest request = new DoctorAvailabilityRequest();
        request.doctorId = aDoctorId;
        final Trace trace = FirebasePerformance.getInstance().newTrace("updateFavouriteDoctor");
        trace.start();
        NetworkClient.DoctorAPI.updateFavouriteDoctor(authHeader, request, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // pos is the position captured at bind time, so the item there must still be a
                // DoctorList when the response arrives.
                if (((DoctorList) objectList.get(pos)).isFavourited()) {
                    ((DoctorList) objectList.get(pos)).setFavourited(false);
                    imageView.setImageResource(R.drawable.fav_menu_on);
                }
                else {
                    ((DoctorList) objectList.get(pos)).setFavourited(true);
                    imageView.setImageResource(R.drawable.fav_menu_off);
                }
                notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });
    }

    private void showToast(String msg) {
        DialogUtils.showErrorMessage((Activity) context, msg);
    }
}
