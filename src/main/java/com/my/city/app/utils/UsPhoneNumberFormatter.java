/*
 * Rebuilds the field after every edit. It keeps only the digits, caps them at ten, formats them as
 * (xxx) xxx-xxxx and puts the cursor back after the same count of digits. beforeTextChanged
 * records a single backspaced separator so that afterTextChanged removes the digit before it
 * instead. The formatting flag marks this class's own replace, which fires the watcher again.
 */
package com.my.city.app.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/** TextWatcher formatting the typed digits as a US number, (xxx) xxx-xxxx, keeping the cursor after the same digit. */
public class UsPhoneNumberFormatter implements TextWatcher {

    private static final int MAX_DIGITS = 10;

    /**
     * Held weakly, so once the field is gone, edits pass through untouched.
     */
    private final WeakReference<EditText> editText;
    private boolean formatting;
    private int deletedSeparatorAt = -1;

    public UsPhoneNumberFormatter(WeakReference<EditText> editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // a backspace over "(", ")", " " or "-" must remove the digit before it, or formatting would put the separator back
        deletedSeparatorAt = !formatting && count == 1 && after == 0 && !Character.isDigit(s.charAt(start)) ? start : -1;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditText view = editText.get();
        if (formatting || view == null)
            return;
        // A negative selection end counts as the end of the text.
        int cursor = view.getSelectionEnd() < 0 ? s.length() : view.getSelectionEnd();
        StringBuilder digits = new StringBuilder();
        int digitsBeforeCursor = 0;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i)))
                continue;
            if (i < cursor)
                digitsBeforeCursor++;
            digits.append(s.charAt(i));
        }
        // Backspace on ")" in "(123) 4" leaves "(123 4" with the cursor at 4. That gives digits
        // 1234 with three before the cursor, so the '3' is removed, giving "(124" with the cursor
        // after the 2.
        if (deletedSeparatorAt >= 0 && digitsBeforeCursor > 0) {
            digits.deleteCharAt(digitsBeforeCursor - 1);
            digitsBeforeCursor--;
        }
        deletedSeparatorAt = -1;
        // Digits past ten are dropped from the end, and the cursor count is clamped to the shorter
        // string.
        if (digits.length() > MAX_DIGITS)
            digits.setLength(MAX_DIGITS);
        digitsBeforeCursor = Math.min(digitsBeforeCursor, digits.length());

        String formatted = format(digits);
        int position = 0;
        // Walks the formatted text until it has passed digitsBeforeCursor digits, so position ends
        // right after that digit.
        for (int seen = 0; position < formatted.length() && seen < digitsBeforeCursor; position++) {
            if (Character.isDigit(formatted.charAt(position)))
                seen++;
        }
        formatting = true;
        // replace re-enters this watcher, and the flag makes those nested calls record nothing and
        // change nothing.
        s.replace(0, s.length(), formatted);
        formatting = false;
        view.setSelection(Math.min(position, s.length()));
    }

    private static String format(CharSequence digits) {
        int n = digits.length();
        if (n == 0)
            return "";
        // Five digits 55512 give "(555) 12"; ten digits 5551234567 give "(555) 123-4567".
        StringBuilder out = new StringBuilder("(");
        out.append(digits, 0, Math.min(n, 3));
        if (n > 3)
            out.append(") ").append(digits, 3, Math.min(n, 6));
        if (n > 6)
            out.append('-').append(digits, 6, n);
        return out.toString();
    }
}
