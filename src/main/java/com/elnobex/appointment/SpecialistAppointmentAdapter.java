/*
 * Shows specialists in a RecyclerView with an optional trailing load-more row, and lets the user
 * expand one card, start a booking or toggle a favourite. All rows live in one mixed list:
 * Specialist objects render as cards and a String entry renders as the load-more row, so
 * getItemViewType, onBindViewHolder and the load-more methods all depend on that type split.
 * Tapping a card makes it the only selected specialist and rebinds the list, and setViews shows
 * the detail sections only for the selected one. The select button opens the calendar screen or a
 * hotline dialog depending on availability. The heart icon either reports a removal to the
 * RefreshList owner or calls the favourite API.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.specialist.Specialist;
import com.elnobex.data.network.model.specialist.SpecialistType;
import com.elnobex.fragment.specialist.CallSpecialistDialogFragment;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpecialistAppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, read strings and start activities. The click handlers cast it to
     * Activity and AppCompatActivity, so it must be an AppCompatActivity for those paths to work.
     */
    private Context context;
    /**
     * Mixed row list: Specialist entries, plus a String marker that addLoadMoreView keeps as the
     * last entry. Indexes here match adapter positions.
     */
    private List<Object> objectList = new ArrayList<>();
    private LayoutInflater inflater;
    private ProgressDialog mProgressDialog;
    /**
     * Called without a null check whenever isPreferred is true, so it must be non-null in that
     * mode.
     */
    private RefreshList refreshList = null;
    /**
     * Created in the constructor and created again by updateFavorite before each request. The
     * request callbacks stop whichever dialog this field holds when they run.
     */
    private Dialog progressDialog;
    /**
     * When true, tapping the heart hands the removal to refreshList instead of calling the
     * favourite API.
     */
    private boolean isPreferred = false;
    private boolean isLoadMoreVisible;

    public SpecialistAppointmentAdapter(Context context, RefreshList refreshList, boolean isPreferred){
        this.context =context;
        inflater = LayoutInflater.from(context);
        this.refreshList = refreshList;
        progressDialog = DialogUtils.getProgressBar(context);
        this.isPreferred = isPreferred;
    }

    /**
     * Implemented by the owner to drop a favourite. It receives the specialist id and the position
     * the row was bound at.
     */
    public interface RefreshList{
        public void OnRemovedFav(String id, int position);
    }

    /**
     * Row kinds. NORMAL_VIEW is a Specialist card and LOAD_MORE_VIEW is the String marker.
     */
    public class VIEW_TYPES {
        public static final int NORMAL_VIEW = 1;
        public static final int LOAD_MORE_VIEW = 2;
        public static final int CLINIC_VIEW = 3;
    }

    /**
     * Appends to the current rows. If a load-more marker is present, removeLoadMoreView must run
     * first; otherwise the marker ends up mid-list, where getItemViewType still renders it as a
     * load-more row.
     */
    public void setItems(List<?> myList) {
        objectList.addAll(myList);
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows. This drops any load-more marker and the selection flags held on the
     * previous Specialist objects.
     */
    public void resetItems(List<?> myList){
        objectList.clear();
        objectList.addAll(myList);
        notifyDataSetChanged();
    }

    public void clearData(){
        objectList.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The viewType comes from getItemViewType, so each kind it returns needs a matching branch
        // here.
        if (viewType == VIEW_TYPES.NORMAL_VIEW) {
            View view = inflater.inflate(R.layout.adapter_specialist_item, parent, false);
            return new AppointmentHolder(view);
        } else if (viewType == VIEW_TYPES.LOAD_MORE_VIEW) {
            View view = inflater.inflate(R.layout.load_more, parent, false);
            return new LoadMoreHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only cards are bound. Load-more rows are left as they were inflated.
        if (holder.getItemViewType() == VIEW_TYPES.NORMAL_VIEW) {
            AppointmentHolder viewHolder = (AppointmentHolder) holder;
            // The bound position is captured by the handlers in setViews, so they use the position
            // from bind time until the row is bound again.
            viewHolder.setViews((Specialist) objectList.get(position), viewHolder.getAdapterPosition());
        }
    }

    class AppointmentHolder extends RecyclerView.ViewHolder {

        CardView card_dr;
        private SimpleDraweeView img_dr;
        private ImageView img_fav;
        private TextView txt_specialty_name;
        private TextView txt_dr_name;
        private TextView txt_availability;
        private Button txt_select;
        private TextView txt_clinic_name;
        private TextView tvHotline;
        private TextView profile_title, profile;
        private TextView years_title, years;
        private TextView languages_title, languages;
        private TextView education_title, education;
        private TextView certification_title, certification;
        private TextView affiliation_title, affiliation;
        private TextView awards_title, awards;
        private TextView txt_consult_price;



        public AppointmentHolder(View itemView) {
            super(itemView);
            card_dr = (CardView) itemView.findViewById(R.id.card_dr);
            img_fav = (ImageView) itemView.findViewById(R.id.img_fav);
            txt_dr_name = (TextView) itemView.findViewById(R.id.txt_dr_name);
            txt_clinic_name = (TextView)itemView.findViewById(R.id.txt_clinic_name);
            txt_select = (Button)itemView.findViewById(R.id.txt_select);
            txt_specialty_name = (TextView)itemView.findViewById(R.id.txt_specialty_name);
            txt_availability = (TextView)itemView.findViewById(R.id.txt_availability);
            img_dr = (SimpleDraweeView)itemView.findViewById(R.id.img_dr);
            profile_title = (TextView)itemView.findViewById(R.id.profile_title);
            profile = (TextView)itemView.findViewById(R.id.profile);
            years_title = (TextView)itemView.findViewById(R.id.years_title);
            years = (TextView)itemView.findViewById(R.id.years);
            languages_title = (TextView)itemView.findViewById(R.id.languages_title);
            languages = (TextView)itemView.findViewById(R.id.languages);
            education_title = (TextView)itemView.findViewById(R.id.education_title);
            education = (TextView)itemView.findViewById(R.id.education);
            certification_title = (TextView)itemView.findViewById(R.id.certification_title);
            certification = (TextView)itemView.findViewById(R.id.certification);
            affiliation_title = (TextView)itemView.findViewById(R.id.affiliation_title);
            affiliation = (TextView)itemView.findViewById(R.id.affiliation);
            awards_title = (TextView)itemView.findViewById(R.id.awards_title);
            awards = (TextView)itemView.findViewById(R.id.awards);
            tvHotline = (TextView)itemView.findViewById(R.id.tvHotline);
            txt_consult_price = (TextView) itemView.findViewById(R.id.txt_consult_price);
        }

        /**
         * Fills one card from a specialist and installs its card, select and heart click handlers.
         * Holders are recycled, so most views get a value or a visibility in both branches of each
         * check, so no state leaks over from a previous item.
         */
        public void setViews(final Specialist specialist, final int position){

            // Joins the non-empty parts with spaces. For example, "Dr", "Ann" and "Lee" give "Dr
            // Ann Lee". If all three are empty, the name view is cleared.
            String salutation = "";
            if(!TextUtils.isEmpty(specialist.getSalutation())){
                salutation+= specialist.getSalutation()+" ";
            }

            if(!TextUtils.isEmpty(specialist.getFirstName())){
                salutation+= specialist.getFirstName();
            }

            if(!TextUtils.isEmpty(specialist.getLastName())){
                salutation+= " "+specialist.getLastName();
            }

            if(!TextUtils.isEmpty(salutation))
                txt_dr_name.setText(salutation);
            else
                txt_dr_name.setText("");

            if(!TextUtils.isEmpty(specialist.getType())){
                txt_specialty_name.setVisibility(View.VISIBLE);
                txt_specialty_name.setText(specialist.getType());
            }
            else{
                txt_specialty_name.setVisibility(View.GONE);
            }

            //setting earliest availability values..

            if(specialist.getAvailability() > 0){
                // Availability is an epoch time in milliseconds, shown in UTC. For example,
                // 3600000 shows as 01-Jan-1970 01:00 AM, while 0 or less takes the no-availability
                // text.
                Calendar cal = Calendar.getInstance();
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                cal.setTimeInMillis(specialist.getAvailability());
                String format = "dd-MMM-yyyy hh:mm a";
                // Locale.US keeps the month abbreviation and the AM/PM marker in English whatever
                // the device locale is.
                SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.US);
                txt_availability.setText(String.format(context.getString(R.string.earliest_availability),sdf.format(cal.getTime())));
            }
            else{
                txt_availability.setText(context.getString(R.string.no_availability));
            }

            SpecialistType specialistType=DAWApp.getInstance().getSpecialistType();
            // The price line appears only when the current specialist type turns on the price
            // filter. The amount is formatted by AppUtils for the app's currency.
            if(specialistType!=null&&specialistType.isPriceFilterDisplayed()){
                txt_consult_price.setVisibility(View.VISIBLE);
                String currency = DAWApp.getInstance().getCurrency();
                String price = String.format(Locale.US, context.getString(R.string.pre_consultation_price_sg), AppUtils.getAmountForLocale(currency, specialist.getPrice()));
                txt_consult_price.setText(price);
            }
            if(!TextUtils.isEmpty(specialist.getClinic()))
            {
                txt_clinic_name.setText(specialist.getClinic());
            }
            else
            {
                txt_clinic_name.setText("");
            }

            if(!TextUtils.isEmpty(specialist.getImage())){
                String url = specialist.getImage();
                // relative image paths are served from the user host
                if(!url.startsWith("http")) {
                    // A path that does not start with http is prefixed with a fixed host to form
                    // the full URL.
                    url = "https://user.healthapp.example" + specialist.getImage();
                }
                // The request may go no lower than the disk cache, so it only succeeds when the
                // image is already stored on disk. That is why it is used only in the inCache
                // branch below.
                ImageRequest request =
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                                .build();
                CacheKey cacheKey =
                        DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);

                // Looks up the same encoded key the request would use in Fresco's main disk cache.
                boolean inCache = ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);
                if (inCache) {
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setOldController(img_dr.getController())
                            .build();
                    img_dr.setController(controller);
                } else {
                    // Not cached yet, so a normal load is started from the URL.
                    img_dr.setImageURI(url);
                }
            }else{
                // No image path, so a bundled portrait is shown.
                img_dr.setImageResource(R.drawable.user_male_portrait);
            }

            // Only the selected card shows its details and the action button. The else branch
            // hides all of them, so a recycled holder carries none over.
            if(specialist.isSelected())
            {
                // With availability the button reads Select. With none it reads Check availability
                // and shows the hotline text built from AppUtils.
                if(specialist.getAvailability()>0){
                    txt_select.setText(R.string.select);
                    tvHotline.setVisibility(View.GONE);
                }
                else{
                    tvHotline.setText(String.format(context.getString(R.string.no_availability_hotline), AppUtils.getHotlineNumber()));
                    txt_select.setText(R.string.check_availability);
                    tvHotline.setVisibility(View.VISIBLE);
                }

                // Each section's title and body are shown together when its text is non-empty and
                // hidden together otherwise.
                if(!TextUtils.isEmpty(specialist.getProfile()))
                {
                    profile_title.setVisibility(View.VISIBLE);
                    profile.setVisibility(View.VISIBLE);
                    profile.setText(specialist.getProfile());
                }
                else
                {
                    profile_title.setVisibility(View.GONE);
                    profile.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(specialist.getYearsOfExperience()))
                {
                    years_title.setVisibility(View.VISIBLE);
                    years.setVisibility(View.VISIBLE);
                    years.setText(specialist.getYearsOfExperience());
                }
                else
                {
                    years_title.setVisibility(View.GONE);
                    years.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(specialist.getLanguages()))
                {
                    languages_title.setVisibility(View.VISIBLE);
                    languages.setVisibility(View.VISIBLE);
                    languages.setText(specialist.getLanguages());
                }
                else
                {
                    languages_title.setVisibility(View.GONE);
                    languages.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(specialist.getEducation()))
                {
                    education_title.setVisibility(View.VISIBLE);
                    education.setVisibility(View.VISIBLE);
                    education.setText(specialist.getEducation());
                }
                else
                {
                    education_title.setVisibility(View.GONE);
                    education.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(specialist.getCertificates()))
                {
                    certification_title.setVisibility(View.VISIBLE);
                    certification.setVisibility(View.VISIBLE);
                    certification.setText(specialist.getCertificates());
                }
                else
                {
                    certification_title.setVisibility(View.GONE);
                    certification.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(specialist.getAffiliations()))
                {
                    affiliation_title.setVisibility(View.VISIBLE);
                    affiliation.setVisibility(View.VISIBLE);
                    affiliation.setText(specialist.getAffiliations());
                }
                else
                {
                    affiliation_title.setVisibility(View.GONE);
                    affiliation.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(specialist.getAwards()))
                {
                    awards_title.setVisibility(View.VISIBLE);
                    awards.setVisibility(View.VISIBLE);
                    awards.setText(specialist.getAwards());
                }
                else
                {
                    awards_title.setVisibility(View.GONE);
                    awards.setVisibility(View.GONE);
                }

                txt_select.setVisibility(View.VISIBLE);
            }
            else
            {
                profile_title.setVisibility(View.GONE);
                profile.setVisibility(View.GONE);
                years_title.setVisibility(View.GONE);
                years.setVisibility(View.GONE);
                languages_title.setVisibility(View.GONE);
                languages.setVisibility(View.GONE);
                education_title.setVisibility(View.GONE);
                education.setVisibility(View.GONE);
                certification_title.setVisibility(View.GONE);
                certification.setVisibility(View.GONE);
                affiliation_title.setVisibility(View.GONE);
                affiliation.setVisibility(View.GONE);
                awards_title.setVisibility(View.GONE);
                awards.setVisibility(View.GONE);
                txt_select.setVisibility(View.GONE);
                tvHotline.setVisibility(View.GONE);
            }

            // The heart icon follows the specialist's favourite flag on each bind.
            if(specialist.getFavourite()){
                img_fav.setImageResource(R.drawable.fav_menu_on);
            }
            else{
                img_fav.setImageResource(R.drawable.fav_menu_off);
            }

            // Toggles this card's selection and passes the new state to updateList, which clears
            // the flag on every other Specialist and rebinds. A second tap on the selected card
            // collapses it.
            card_dr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(specialist.isSelected()){
                        specialist.setSelected(false);
                        txt_select.setVisibility(View.GONE);
                        updateList(position, false);
                    }
                    else{
                        specialist.setSelected(true);
                        txt_select.setVisibility(View.VISIBLE);
                        updateList(position, true);
                    }
                }
            });

            txt_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Zero or negative availability means there is nothing to book, so a dialog
                    // with the hotline number is shown instead of the calendar.
                    if(specialist.getAvailability() <= 0){
                        String number=AppUtils.getHotlineNumber();
                        CallSpecialistDialogFragment.newInstance(number)
                                .show(((AppCompatActivity) context).getSupportFragmentManager(), "CALL");
                    }
                    else {

                        // Opens the calendar screen with the doctor id and clinic id. The price is
                        // stored on the app object before the screen starts.
                        Intent mIntent = new Intent(context,SpecialistCalendarActivity.class);
                        // The duration extra is added when the value is a JSON number or a numeric
                        // string. A failed parse is swallowed and the extra is left out.
                        if(specialist.getConsultSessionDuration() != null){
                            try {
                                int val = AppUtils.sessionMinutes(specialist.getConsultSessionDuration());
                                mIntent.putExtra("consultSessionDuration", val);
                            } catch( Exception e){
                            }
                        }

                        mIntent.putExtra("doctorID", specialist.getId());
                        mIntent.putExtra("CLINIC_ID", specialist.getClinicId());
                        DAWApp.getInstance().setSelectedServicePrice(specialist.getPrice());
                        context.startActivity(mIntent);
                    }

                }
            });
            img_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection only an error dialog is shown, and no request is sent
                    // or callback made.
                    if(NetworkUtils.isNetworkConnected(context)){
                        if(isPreferred){
                            // In preferred mode the owner performs the removal using the bound
                            // position, and the icon is switched off at once.
                            refreshList.OnRemovedFav(specialist.getId(), position);
                            img_fav.setImageResource(R.drawable.fav_menu_off);
                        } else {
                            // The heart view is passed in so that the request callback can change
                            // its icon once the server answers.
                            updateFavorite(specialist.getId(), img_fav, position);
                        }
                    }
                    else{
                        DialogUtils.showErrorMessage((Activity) context, context.getResources().getString(R.string.connection_error));
                    }
                }
            });
        }
    }

    /**
     * Sets the flag only on the row at position and clears it on all other Specialist rows; String
     * rows are skipped. For example, rows A, B, C with position 1 and status true leave only B
     * selected, and status false leaves none selected.
     */
    private void updateList(int position, boolean status) {
        for (int i = 0; i < objectList.size(); i++) {
            if (objectList.get(i) instanceof Specialist) {
                Specialist specialist = (Specialist)objectList.get(i);
                if(i == position){
                    specialist.setSelected(status);
                }
                else{
                    specialist.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }

    }

    /**************************************
     To add Load More
     **************************************/
    public void addLoadMoreView() {
        // An empty list gets no marker, so no load-more row can appear before the first page. The
        // last-entry check stops a second marker from being added.
        if (!CollectionUtils.isEmpty(objectList)) {
            // an empty string marks the load-more row
            if (!(objectList.get(objectList.size() - 1) instanceof String)) {
                objectList.add("");
                notifyDataSetChanged();
            }
        }
    }

    /**************************************
     To Remove Load More
     **************************************/
    public void removeLoadMoreView() {
        // Removes the marker only when it is the last entry, and notifies even when nothing was
        // removed.
        if (!CollectionUtils.isEmpty(objectList)) {
            if (objectList.get(objectList.size() - 1) instanceof String) {
                objectList.remove(objectList.size() - 1);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind is chosen purely by the entry's Java type, so adding any other entry type
        // needs a matching case here and in onCreateViewHolder.
        if (objectList.get(position) instanceof Specialist) {
            return VIEW_TYPES.NORMAL_VIEW;
        }  else if (objectList.get(position) instanceof String) {
            return VIEW_TYPES.LOAD_MORE_VIEW;
        }


        return 0;
    }

    @Override
    public int getItemCount() {
        return objectList.size();
    }

    /**
     * Sends a gpSelected event with the provider id and a fixed screen name, but only when the app
     * holds a Mixpanel instance. If building the JSON fails, the event is still sent with whatever
     * properties were added.
     */
    private void trackMixpanel(String providerId){
        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            try {
                props.put("providerId", providerId);
                props.put("screenName", "ProviderListScreen");
            } catch (Exception e){
                // do not do anything
            }
            mixpanelAPI.track("gpSelected", props);
        }
    }

    /**
     * Shows a progress dialog, sends the doctor id to the favourite API along with the user's
     * Firebase token, and times the call with a performance trace.
     */
    private void updateFavorite(String doctorId, final ImageView imageView, final int position){
        progressDialog = DialogUtils.getProgressBar(context);
        DialogUtils.startCircularProgress(progressDialog);
        // Read before the call so that the callback changes this object, not whatever sits at
        // position when the response arrives.
        final Object entry = objectList.get(position);
        String firebaseAppToken = AppUtils.getFirebaseAppToken((Activity) context);
        DoctorAvailabilityRequest request = new DoctorAvailabilityRequest();
        request.doctorId = doctorId;
        final Trace trace = FirebasePerformance.getInstance().newTrace("updateFavouriteDoctor");
        trace.start();
        NetworkClient.DoctorAPI.updateFavouriteDoctor(firebaseAppToken, request, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonElement, Response response) {
                // On both the success and failure paths the trace and the dialog are stopped
                // first, so neither is left running.
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // Flips the favourite flag of the entry captured when the request started, then
                // rebinds all rows.
                if(entry instanceof Specialist){
                    Specialist specialist = (Specialist) entry;
                    if(specialist.getFavourite()){
                        specialist.setFavourite(false);
                        imageView.setImageResource(R.drawable.fav_menu_on);
                    }
                    else{
                        specialist.setFavourite(true);
                        imageView.setImageResource(R.drawable.fav_menu_off);
                    }
                }
                notifyDataSetChanged();

            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if(error != null) {
                    if (error.getResponse() != null) {
                        // A 401 status asks the app to refresh its token. The favourite flag is
                        // left unchanged and the call is not retried here.
                        if (error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                }
            }
        });
    }

}
