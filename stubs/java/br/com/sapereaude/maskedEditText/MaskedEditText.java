// Stand-in for MaskedEditText (com.github.rtoshiro... / br.com.sapereaude:maskededittext, not served by Maven Central): only the members that com.my.city.app calls.
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that keeps its text in a mask as it is typed or set. The mask comes from the layout attribute
 * app:mask (res-auto namespace); each placeholder character (app:char_representation, '#' by default) takes
 * one digit, every other mask character is a literal the view inserts itself. The text grows with the input:
 * "(###) ###-####" shows "" for no digits, "(555" for three, "(555) 1" for four. Text set from code may be raw
 * digits or already masked. Deleting a literal deletes the digit before it. Without a mask it is a plain
 * EditText.
 */
public class MaskedEditText extends AppCompatEditText {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private String mask;
    private char placeholder = '#';
    /** Mask positions of the placeholders, in order. */
    private int[] slots = new int[0];
    /** The digits typed so far, one per filled slot. */
    private final StringBuilder raw = new StringBuilder();

    public MaskedEditText(Context context) {
        super(context);
        init(null);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        String maskValue = attribute(attrs, "mask");
        String rep = attribute(attrs, "char_representation");
        if (rep != null && rep.length() > 0) {
            placeholder = rep.charAt(0);
        }
        if (maskValue == null || maskValue.isEmpty()) {
            return;
        }
        mask = maskValue;
        int count = 0;
        for (int i = 0; i < mask.length(); i++) {
            if (mask.charAt(i) == placeholder) {
                count++;
            }
        }
        slots = new int[count];
        for (int i = 0, s = 0; i < mask.length(); i++) {
            if (mask.charAt(i) == placeholder) {
                slots[s++] = i;
            }
        }
        addTextChangedListener(new MaskWatcher());
        CharSequence current = getText();
        if (current != null && current.length() > 0) {
            setText(current.toString()); // the watcher masks text the layout set before it was added
        }
    }

    /** A res-auto attribute's string, following a reference to a string resource. */
    private String attribute(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        int resId = attrs.getAttributeResourceValue(RES_AUTO, name, 0);
        if (resId != 0) {
            try {
                return getContext().getString(resId);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return attrs.getAttributeValue(RES_AUTO, name);
    }

    /** The masked form of digits: literals are written up to the last filled placeholder. */
    private String format(CharSequence digits) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < digits.length(); i++) {
            char m = mask.charAt(i);
            out.append(m == placeholder ? digits.charAt(next++) : m);
        }
        return out.toString();
    }

    /** How many placeholders lie before text position pos, i.e. how many digits precede it. */
    private int digitsBefore(int pos) {
        int n = 0;
        while (n < slots.length && slots[n] < pos) {
            n++;
        }
        return Math.min(n, raw.length());
    }

    /** The text position just after the n-th digit. */
    private int positionAfter(int n) {
        return n == 0 ? 0 : slots[n - 1] + 1;
    }

    /**
     * Only digits fill a placeholder in this stub. The library's MaskedEditText accepts any
     * character unless its allowed_chars or denied_chars attributes narrow it, and this stub reads
     * neither.
     */
    private boolean acceptable(char c) {
        return Character.isDigit(c);
    }

    private class MaskWatcher implements TextWatcher {
        private boolean selfChange;
        private int cursorDigits = -1;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (selfChange) {
                return;
            }
            int from = digitsBefore(start);
            int to = digitsBefore(start + before);
            if (before > 0 && count == 0 && from == to && from > 0) {
                from--; // only literals were deleted: delete the digit before them
            }
            // the inserted characters, read against the mask from where they went in: literals that match
            // the mask are skipped, digits fill the next placeholders
            StringBuilder inserted = new StringBuilder();
            int maskPos = Math.min(start, mask.length()); // the text is format(raw): position i is mask position i
            for (int i = start; i < start + count; i++) {
                char c = s.charAt(i);
                if (maskPos < mask.length() && mask.charAt(maskPos) != placeholder && mask.charAt(maskPos) == c) {
                    maskPos++;
                } else if (acceptable(c)) {
                    inserted.append(c);
                    while (maskPos < mask.length() && mask.charAt(maskPos) != placeholder) {
                        maskPos++;
                    }
                    maskPos++;
                }
            }
            raw.replace(from, to, inserted.toString());
            if (raw.length() > slots.length) {
                raw.setLength(slots.length);
            }
            cursorDigits = Math.min(from + inserted.length(), raw.length());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (selfChange || cursorDigits < 0) {
                return;
            }
            String masked = format(raw);
            selfChange = true;
            try {
                if (!masked.contentEquals(editable)) {
                    editable.replace(0, editable.length(), masked);
                }
                setSelection(Math.min(positionAfter(cursorDigits), editable.length()));
            } finally {
                selfChange = false;
                cursorDigits = -1;
            }
        }
    }
}
