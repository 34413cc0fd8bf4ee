/*
 * Collects the patient's ID number for the FSP flow. onCreate reads daUser before the view exists,
 * so its idType picks the question wording. The field is prefilled from any scanned IC or passport
 * content. Checking is delegated to FSPFragmentHelper.validateInput with a
 * ChooseIdValidationListener. Acceptance sets inputValidated and saves the number through the
 * FSPFragmentListener and into the scanned content, while any edit clears the flag so that Next
 * checks again. A static helper checks the format and check letter of an ID string.
 */
package com.elnobex.fragment.fsp;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.elnobex.DAWApp;
import com.elnobex.FSPFragmentHelper;
import com.elnobex.FSPFragmentListener;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.data.ScannedICContent;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.KeyboardUtils;

import java.util.HashMap;

public class ChooseIdFragment extends BaseFSPFragment implements View.OnClickListener {
    private EditText input;
    /**
     * stateError records whether errorTV is showing, so hideError only touches the view when
     * needed.
     */
    private boolean stateError = false;
    private TextView errorTV;
    AppCompatImageView imageNext;
    Button buttonNext;
    private FSPFragmentHelper myInterface;
    private FSPFragmentListener listener;
    private ScannedICContent content;
    /**
     * Stays empty unless daUser supplies an idType; it picks which question is shown.
     */
    private String idType = "";
    /**
     * This is true only after the helper accepted the current text, and any edit resets it.
     */
    private boolean inputValidated = false;

    TextView question;


    /**
     * Fields are set directly. A fragment recreated by the system gets myInterface back in
     * onAttach only when the host is an FSPActivity.
     */
    public static ChooseIdFragment getInstance(FSPFragmentHelper myInterface,
                                               FSPFragmentListener listener, HashMap<String, String> valuesMap) {
        ChooseIdFragment chooseIdFragment = new ChooseIdFragment();
        chooseIdFragment.myInterface = myInterface;
        chooseIdFragment.listener = listener;
        return chooseIdFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (myInterface == null && (getActivity()) instanceof FSPActivity) {
            myInterface = (FSPActivity) getActivity();
        }
    }

    @Override
    protected void getDAUserDetails() {
        // Runs from onCreate, before input exists. There the input check skips the prefill and
        // only idType is taken.
        this.daUser = this.myInterface.getDAUserDetails();
        if (daUser != null && !TextUtils.isEmpty(daUser.idType)) {
            idType = daUser.idType;
        }
        if (daUser != null && input != null && !TextUtils.isEmpty(daUser.idNumber)) {
            input.setText(daUser.idNumber);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        input = view.findViewById(R.id.choose_id_input);
        buttonNext = view.findViewById(R.id.btnNext);
        imageNext = view.findViewById(R.id.img_next);
        buttonNext.setOnClickListener(this);
        imageNext.setOnClickListener(this);


        errorTV = view.findViewById(R.id.choose_id_error_tv);
        question = view.findViewById(R.id.choose_id_question);

        // Vietnam gets its own hint.
        if ("VN".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            input.setHint(getString(R.string.chooise_id_hint_vn));
        }
        // Example: idType "PASSPORT" picks what_is_passport, because the match ignores case.
        // "NRIC" picks what_is_ic, and any other or empty value keeps the combined question.
        String question = getString(R.string.what_is_passport_ic);
        if (!TextUtils.isEmpty(idType)) {
            if ("passport".equalsIgnoreCase(idType)) {
                question = getString(R.string.what_is_passport);
            } else if ("nric".equalsIgnoreCase(idType)) {
                question = getString(R.string.what_is_ic);
            }
        }

        // Without a helper the method stops here: no prefill, question text, keyboard or edit
        // listeners are set.
        if (myInterface == null) {
            return;
        }
        content = myInterface.getScannedContent();
        if (content != null) {
            // Any content type other than ic, including null, is treated as a passport.
            if ("ic".equalsIgnoreCase(content.getType())) {
                input.setText(content.getIcNumber());
            } else {
                input.setText(content.getPassport());
            }
        }
        this.question.setText(question);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {

                if (action == EditorInfo.IME_ACTION_DONE || action == EditorInfo.IME_ACTION_NEXT
                        || action == EditorInfo.IME_ACTION_GO) {
                    // Done, Next and Go clear the old error, hide the keyboard and start
                    // validation.
                    hideError();
                    KeyboardUtils.hideSoftInput(getActivity());
                    validateInput();
                    return true;
                }
                return false;
            }
        });

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit drops an earlier acceptance.
                inputValidated = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        View container = view.findViewById(R.id.mainContainer);
        container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(v);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists, so myInterface must already be set by getInstance or
        // onAttach.
        getDAUserDetails();
    }

    private void hideError() {
        if (stateError) {
            stateError = false;
            errorTV.setVisibility(View.GONE);
        }
    }

    /**
     * Next saves directly only after validation accepted the number and it was not edited since.
     * Otherwise it runs validation first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_next:
            case R.id.btnNext:
                // When inputValidated is set, onAccepted has already saved this text, and this
                // branch saves it again.
                if (inputValidated) {
                    if (TextUtils.isEmpty(input.getText().toString())) {
                        showError(getString(R.string.this_is_required_field));
                    } else {
                        listener.saveIdNumber(input.getText().toString());
                        if (content != null) {
                            if ("ic".equalsIgnoreCase(content.getType())) {
                                content.setIcNumber(input.getText().toString());
                            } else {
                                content.setPassport(input.getText().toString());
                            }
                        }
                    }
                } else {
                    validateInput();
                }
                break;
        }
    }

    /**
     * inputValidated is set when the helper accepts the number. onRejected clears it again, so the
     * next Next retries validation.
     */
    private void validateInput() {
        // Clears the field's own error marker. Messages are shown in errorTV instead.
        input.setError(null);
        if (CommonUtils.isEmpty(input)) {
            showError(getString(R.string.this_is_required_field));
            return;
        }

        // value is captured so that a late reply for older text can be recognised.
        final String value = input.getText().toString();
        myInterface.validateInput(value, new ChooseIdValidationListener() {
            @Override
            public void onAccepted() {
                // Example: validation starts for S1234567D, then the user types S1234567E before
                // the reply comes. The accept no longer matches the text and is dropped. A second
                // accept for the same text is dropped as well.
                if (inputValidated || !value.equals(input.getText().toString())) {
                    return;
                }
                inputValidated = true;
                listener.saveIdNumber(input.getText().toString());
                if (content != null) {
                    if ("ic".equalsIgnoreCase(content.getType())) {
                        content.setIcNumber(input.getText().toString());
                    } else {
                        content.setPassport(input.getText().toString());
                    }
                }
            }

            @Override
            public void onRejected(String errorMessage) {
                // Shows the helper's message and leaves the flag cleared, so the next Next
                // validates again.
                showError(errorMessage);
                inputValidated = false;
            }
        });
    }

    private void showError(String message) {
        // stateError is set so that hideError knows to hide the message.
        stateError = true;
        errorTV.setVisibility(View.VISIBLE);
        errorTV.setText(message);
    }

    public interface ChooseIdValidationListener {
        void onAccepted();

        void onRejected(String icErrorMessage);
    }

    // Verifies the check letter of a Singapore NRIC/FIN number
    public static boolean sgUinChecksum(String uin) {
        char[] stCheckLetters = {'J', 'Z', 'I', 'H', 'G', 'F', 'E', 'D', 'C', 'B', 'A'};
        char[] fgCheckLetters = {'X', 'W', 'U', 'T', 'R', 'Q', 'P', 'N', 'M', 'L', 'K'};
        // Null or empty input returns false before any pattern match.
        if (uin == null || uin.isEmpty()) {
            return false;
        }

        // test UIN format
        if (!uin.matches("^[FGST]\\d{7}([A-NP-RTUWXZ])$")) {
            return false;
        }
        // Example: for S1234567D the sum is 1*2+2*7+3*6+4*5+5*4+6*3+7*2 = 106, with no offset for
        // S. 106 % 11 = 7, and stCheckLetters[7] is D, so the result is true. T and G add 4 before
        // the remainder is taken.
        final int weight = 2;
        char prefix = uin.charAt(0);
        int sum = (Character.getNumericValue(uin.charAt(1)) * weight) +
                (Character.getNumericValue(uin.charAt(2)) * 7) +
                (Character.getNumericValue(uin.charAt(3)) * 6) +
                (Character.getNumericValue(uin.charAt(4)) * 5) +
                (Character.getNumericValue(uin.charAt(5)) * 4) +
                (Character.getNumericValue(uin.charAt(6)) * 3) +
                (Character.getNumericValue(uin.charAt(7)) * weight) +
                ((prefix == 'T' || prefix == 'G') ? 4 : 0);
        sum %= 11;
        // S and T numbers use stCheckLetters, and F and G numbers use fgCheckLetters. The
        // remainder 0 to 10 indexes the 11 letters.
        if (prefix == 'S' || prefix == 'T') {
            return stCheckLetters[sum] == uin.charAt(8) ? true : false;
        } else if (prefix == 'F' || prefix == 'G') {
            return fgCheckLetters[sum] == uin.charAt(8) ? true : false;
        } else {
            return false;
        }
    }

    @Override
    public int getMyViewResource() {
        return R.layout.activity_choose_id;
    }
}
