/*
 * Input filter for a numeric EditText that accepts only digits and one decimal point. It allows at
 * most pointerLength digits after the point and blocks any entry whose value would exceed
 * maxValue. filter returns what replaces the typed text: an empty string to block it, a rewritten
 * text such as "0." or "0", or the text to insert.
 */
package com.dh.library.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditInputFilter implements InputFilter {
    private static final String POINTER = ".";

    private int maxValue = 500;

    private int pointerLength = 2;

    Pattern p;

    public EditInputFilter(int maxValue, int pointerLength) {
        this.maxValue = maxValue;
        this.pointerLength = pointerLength;
        // Matches any run of digits and dots, more than one dot included; filter does the
        // single-point checks itself.
        p = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        // An empty source is a deletion. Deleting the first character of "5.3" returns "0", so the
        // field becomes "0.3" instead of ".3".
        if (TextUtils.isEmpty(sourceText)) {
            if (dstart == 0) {
                if (destText.indexOf(POINTER) == 1) {
                    return "0";
                }
            }
            return "";
        }

        Matcher m = p.matcher(source);
        if (destText.contains(POINTER)) {
            if (!m.matches()) {
                return "";
            }

            if (POINTER.contentEquals(source)) {
                return "";
            }

            int index = destText.indexOf(POINTER);
            // With pointerLength 2 and dest "1.23", 4 - 1 = 3 > 2, so typing after the point is
            // blocked. "1.2" gives 2, so it still accepts another digit.
            if (destText.trim().length() - index > pointerLength && dstart > index) {
                return "";
            }
        } else {
            if (!m.matches()) {
                return "";
            } else {
                // Typing "." first yields "0.", and typing "0" at the start of a field with no
                // point is blocked.
                if (POINTER.contentEquals(source) && dstart == 0) {
                    return "0.";
                }
                if ("0".contentEquals(source) && dstart == 0) {
                    return "";
                }
            }

        }
        // Evaluates the text as if source were inserted at dstart. With maxValue 500, typing 1
        // after "50" gives 501 and is rejected, while 9 after "49" gives 499 and passes.
        double sumText = Double.parseDouble(destText.substring(0, dstart) + sourceText + destText.substring(dstart, destText.length()));

        if (sumText > maxValue) {
            // Returning the replaced range unchanged leaves the field as it was.
            return dest.subSequence(dstart, dend);
        }

        return dest.subSequence(dstart, dend) + sourceText;
    }
}
