/*
 * Builds a horizontal row of single-character numeric EditText boxes that together hold a code.
 * Each box's text watcher and key listener move focus across the row. setValue writes every box
 * while the settingValue flag is raised, so the per-box watchers stay silent, and then it sends a
 * single non-user notification. getValue concatenates the boxes, so its length is the number of
 * filled boxes, not the pin length.
 */
package com.elnobex.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.elnobex.R;

/**
 * A row of one-digit boxes for a verification code (6 by default). Typing a digit moves on to the
 * next box, backspace in an empty box goes back one. The listener hears every change of the value:
 * from the user's typing (fromUser true) or from setValue/clearValue (fromUser false).
 */
public class PinView extends LinearLayout {

    public interface PinViewEventListener {
        void onDataEntered(PinView pinview, boolean fromUser);
    }

    private static final int DEFAULT_LENGTH = 6;

    /**
     * Replaced by setPinLength; the watchers and key listeners read the field at event time, so
     * they always see the current array.
     */
    private EditText[] boxes = new EditText[0];
    private PinViewEventListener listener;
    /**
     * True while setValue writes the boxes, so their watchers neither move focus nor report each
     * box as a user change.
     */
    private boolean settingValue;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPinLength(DEFAULT_LENGTH);
    }

    /**
     * Rebuilds every box and discards any entered digits. Each box gets zero width and weight 1,
     * so the row's width is shared evenly, with 4dp margins on either side (8dp between
     * neighbours). A length of 0 leaves no boxes.
     */
    public void setPinLength(int length) {
        removeAllViews();
        boxes = new EditText[length];
        int margin = Math.round(4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < length; i++) {
            boxes[i] = createBox(i);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(margin, 0, margin, 0);
            addView(boxes[i], params);
        }
    }

    public int getPinLength() {
        return boxes.length;
    }

    private EditText createBox(final int index) {
        final EditText box = new EditText(getContext());
        box.setGravity(Gravity.CENTER);
        box.setInputType(InputType.TYPE_CLASS_NUMBER);
        box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        box.setBackgroundResource(R.drawable.pin_box);
        box.setTextColor(ContextCompat.getColor(getContext(), R.color.pin_text));
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (settingValue) {
                    return;
                }
                // The last box has no next box, so focus stays there; clearing a box (length 0)
                // moves nothing but is still reported as a user change.
                if (s.length() == 1 && index + 1 < boxes.length) {
                    boxes[index + 1].requestFocus();
                }
                notifyListener(true);
            }
        });
        // Backspace in an empty box moves to the previous box and clears it, so one press deletes
        // the digit before the cursor. That setText fires the previous box's watcher, which
        // reports a user change; returning true consumes the key.
        box.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && box.getText().length() == 0 && index > 0) {
                boxes[index - 1].requestFocus();
                boxes[index - 1].setText("");
                return true;
            }
            return false;
        });
        return box;
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    /** The digits entered so far, in box order. */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText box : boxes) {
            value.append(box.getText());
        }
        return value.toString();
    }

    /** Fills the boxes from the start with the value's characters; extra characters are dropped. */
    public void setValue(String value) {
        settingValue = true;
        for (int i = 0; i < boxes.length; i++) {
            // Box i gets character i of the value, or empty text; a null value clears every box.
            // Example: "12" into 6 boxes fills boxes 0 and 1 and empties boxes 2 to 5.
            boxes[i].setText(value != null && i < value.length() ? String.valueOf(value.charAt(i)) : "");
        }
        settingValue = false;
        // Moves the cursor to the end of the first box after the filled ones, or of the last box
        // when all are full; with "12" in 6 boxes that is box 2. This sets only the selection, not
        // focus. With no boxes, next is -1 and the step is skipped.
        int next = Math.min(getValue().length(), boxes.length - 1);
        if (next >= 0) {
            boxes[next].setSelection(boxes[next].getText().length());
        }
        notifyListener(false);
    }

    public void clearValue() {
        setValue("");
        if (boxes.length > 0) {
            boxes[0].requestFocus();
        }
    }

    /** Focuses the first empty box (the last one when all are filled) and shows the keyboard. */
    public void requestPinEntryFocus() {
        if (boxes.length == 0) {
            return;
        }
        EditText target = boxes[Math.min(getValue().length(), boxes.length - 1)];
        target.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void notifyListener(boolean fromUser) {
        if (listener != null) {
            listener.onDataEntered(this, fromUser);
        }
    }
}
