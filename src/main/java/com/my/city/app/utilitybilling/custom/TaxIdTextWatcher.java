package com.my.city.app.utilitybilling.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TaxIdTextWatcher implements TextWatcher {

    private EditText editText;
    private boolean shouldDeleteSpace;

    /**
     * Constructor
     *
     * @param editText EditText to be formatted
     */
    public TaxIdTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        if (start > 0)
            shouldDeleteSpace = "-".equals(s.subSequence(start - 1, start).toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    /**
     * Override afterTextChanged method to remove 
     * TextWatcher, format it and set to EditText
     */
    @Override
    public void afterTextChanged(Editable s) {


        // remove TextWatcher to prevent stack overflow
        editText.removeTextChangedListener(this);

        // Get current cursor position
        int currentCursorPosition = editText.getSelectionStart();

        // Format the text and set it back
        String text = formatText(s);
        editText.setText(text);

        int offset = text.length() - s.length();

        // Set cursor position after format String
        editText.setSelection(currentCursorPosition + offset);

        // Reset the dash deletion flag
        if (shouldDeleteSpace) {

            shouldDeleteSpace = false;
        }

        // Re-initialize TextWatcher for EditText
        editText.addTextChangedListener(this);
    }

    /**
     * Insert a dash before the last character when the text reaches the separator position,
     * or drop the dash when it was just deleted
     *
     * @param text CharSequence of original text
     * @return String after format
     */
    private String formatText(CharSequence text) {

        StringBuilder formatted = new StringBuilder();

        // Tax id format 12-3456789

        if (text.length() == 3) {

            if (!shouldDeleteSpace) {

                formatted.append(text.subSequence(0, text.length() - 1) + "-" + text.charAt(text.length() - 1));
            } else {

                formatted.append(text.subSequence(0, text.length() - 1));
            }
        } else {

            formatted.append(text);
        }

        return formatted.toString();
    }
}
