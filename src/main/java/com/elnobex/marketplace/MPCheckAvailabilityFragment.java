/*
 * Collects a postal code and a date, requests the available booking slots for them, and opens the
 * appointment confirmation screen with the result. onCreateView binds the views through
 * ButterKnife, and onViewCreated wires their listeners. The check button is enabled only while
 * both inputs are non-empty. That rule is applied in two places: the postal field's text watcher
 * and onDateSet, which receives the date chosen in the DatePickerDialog opened by
 * showDatePickerDialog. A click disables the button and calls checkAvailability. Its Retrofit
 * callback re-enables the button, refills the shared slots list and pushes the next fragment. On a
 * 401 it asks the application to refresh its token.
 */
package com.elnobex.marketplace;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.marketplacev2.BookingSlots;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnDateSetListener so that showDatePickerDialog can pass this fragment as the dialog's
 * callback.
 */
public class MPCheckAvailabilityFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Set in onCreateView and used in onDestroyView, after which every bound view field is null;
     * the null checks on btnCheckAvailability in the network callbacks depend on this.
     */
    Unbinder unbinder;
    private String mParam1;
    private String mParam2;
    /**
     * Tapping this background container hides the soft keyboard.
     */
    @BindView(R.id.mainContainer)
    View mainContainer;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.postal_et)
    EditText postalEt;
    /**
     * A TextView rather than an EditText, so its text is set only by onDateSet; the button rule
     * treats it as empty until a date has been picked.
     */
    @BindView(R.id.dob_et)
    TextView dobEt;
    @BindView(R.id.btnCheckAvailability)
    AppCompatButton btnCheckAvailability;
    /**
     * Reused across requests: each response clears it and a non-null one refills it. This same list object
     * is then passed to the confirm screen.
     */
    private ArrayList<BookingSlots> slots = new ArrayList<BookingSlots>();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MPCheckAvailabilityFragment.
     */
    public static MPCheckAvailabilityFragment newInstance(String param1, String param2) {
        MPCheckAvailabilityFragment fragment = new MPCheckAvailabilityFragment();
        // Values go into the arguments Bundle because the framework re-creates fragments through
        // the empty constructor and restores only their arguments.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MPCheckAvailabilityFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor directly; the two
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mp_check_availability, container, false);
        // Fills the @BindView fields via MPCheckAvailabilityFragment_ViewBinding; this must happen
        // before onViewCreated touches those fields.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls all bound fields; calling unbind a second time throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // INVISIBLE hides the close icon but keeps its space in the toolbar layout, unlike GONE.
        ivCloseIcon.setVisibility(View.INVISIBLE);
        tvTitle.setText(R.string.appointment_booking);

        mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        postalEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also reads dobEt, so typing "12345" before choosing a date still leaves the
                // button at alpha 0.5 and disabled.
                if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(dobEt.getText())) {
                    btnCheckAvailability.setAlpha(0.5f);
                    btnCheckAvailability.setEnabled(false);
                } else {
                    btnCheckAvailability.setAlpha(1.0f);
                    btnCheckAvailability.setEnabled(true);
                }
            }
        });

        dobEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
                // Dismisses any keyboard left open by the postal field once the picker is shown.
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });

        btnCheckAvailability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first blocks a second request while one is pending; both callback
                // branches re-enable the button.
                btnCheckAvailability.setEnabled(false);
                checkAvailability(postalEt.getText().toString(), dobEt.getText().toString());
            }
        });
    }

    /**
     * Opens the picker on today's date; the chosen value is delivered to onDateSet.
     */
    private void showDatePickerDialog() {
        // Initialize
        Calendar calendar = Calendar.getInstance();
        // Initialize year, month and day
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is passed
        // unchanged.
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DATE);

        // Initialize DatePickerDialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDialogTheme, this, year, monthOfYear, dayOfMonth);

        // Set min date to current date so that user cannot pick up past date
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Callbacks arrive after the call returns, possibly after the view has been destroyed;
     * postalCode and dob are captured so the next screen gets exactly the values that were sent.
     */
    private void checkAvailability(String postalCode, String dob) {
        // The token is sent as the first argument of the slots request.
        String token = AppUtils.getFirebaseAppToken(getActivity());

        // Call API
        NetworkClient.webAPI.getAvailableTimeSlots(token, postalCode, dob, new Callback<JsonArray>() {
            @Override
            public void success(JsonArray jsonArray, Response response) {
                // A null body leaves slots empty, and the next screen is still opened with it.
                slots.clear();
                if (jsonArray != null) {
                    // Concatenation turns the JsonArray back into JSON text, which Gson parses
                    // into a BookingSlots array; each element is appended to slots in response
                    // order.
                    BookingSlots[] slotArray = new Gson().fromJson(jsonArray + "", BookingSlots[].class);
                    for (BookingSlots slot : slotArray) {
                        slots.add(slot);
                    }
                }
                // The postal code and date passed on are the values that were sent.
                FragmentUtils.cacheAddNextFragment(getActivity(), MPConfirmAppointmentFragment.newInstance(slots, postalCode,
                        dob));
                // The field is null if onDestroyView unbound the views before the response
                // arrived.
                if (btnCheckAvailability != null) {
                    btnCheckAvailability.setEnabled(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The same unbound-view guard as in success; the button is re-enabled before any
                // error handling.
                if (btnCheckAvailability != null) {
                    btnCheckAvailability.setEnabled(true);
                }
                if (error != null) {
                    if (error.getResponse() != null) {
                        // Only a 401 triggers a token refresh; the request itself is not repeated
                        // here, so the user must tap again.
                        if (error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                }
            }
        });
    }

    private ArrayList<BookingSlots> getDummyData() {
        ArrayList<BookingSlots> slots = new ArrayList<>();

        for (int i = 1; i < 15; i++) {
            BookingSlots slot = new BookingSlots();
            slot.setTimeSlotId(i + "");
            slot.setCalenderDate(10000000L);
            slot.setSlotType("MORNING");
            slots.add(slot);
        }
        return slots;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Formats as year-month-day with two-digit month and day, adding one to the zero-based
        // month; for example, month 2 and day 5 give "-03-05". Locale.US keeps the digits ASCII.
        dobEt.setText(String.format(java.util.Locale.US, "%d-%02d-%02d", year, (month + 1), dayOfMonth));
        // Repeats the text watcher's rule, because setting dobEt does not fire the watcher
        // attached to postalEt.
        if (TextUtils.isEmpty(postalEt.getText()) || TextUtils.isEmpty(dobEt.getText())) {
            btnCheckAvailability.setAlpha(0.5f);
            btnCheckAvailability.setEnabled(false);
        } else {
            btnCheckAvailability.setAlpha(1.0f);
            btnCheckAvailability.setEnabled(true);
        }
    }
}
