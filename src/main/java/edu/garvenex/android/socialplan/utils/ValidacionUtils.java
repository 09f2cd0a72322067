/*
 * Offers static checks for form input that return booleans: email format, a required field and two
 * matching fields. Two helpers mark a text widget with a red error icon on its right side.
 */
package edu.garvenex.android.socialplan.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import edu.garvenex.android.socialplan.R;

public class ValidacionUtils {

    public static boolean isValidEmail(String email) {
        boolean valid = true;
        // Email Vacío
        if (TextUtils.isEmpty(email)) {
            valid = false;
        }

        // Email no es válido
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            valid = false;
        }
        return valid;
    }

    /**
     * TextUtils.isEmpty checks only for null and zero length, so a field of spaces counts as
     * filled.
     */
    public static boolean isRequired(String field) {
        boolean valid = true;
        // Field Vacío
        if (TextUtils.isEmpty(field)) {
            valid = false;
        }
        return valid;
    }

    public static boolean isEqual(String field, String field2) {
        boolean valid = true;
        // Field Vacíos
        if (TextUtils.isEmpty(field) || TextUtils.isEmpty(field2)) {
            // Empty input counts as equal, leaving emptiness to isRequired; otherwise the
            // comparison is case-sensitive, so Abc and abc fail.
            return valid;
        }
        if (!field.equals(field2)) {
            valid = false;
        }
        return valid;
    }

    public static void hayErrorEditText(Resources resources, EditText edittext){
        Drawable dr = resources.getDrawable(R.drawable.ic_error);
        DrawableCompat.setTint(dr, Color.RED);
        // setCompoundDrawables draws with the drawable's own bounds, hence the 28 by 28 pixel box;
        // the null arguments clear any left, top and bottom drawables.
        dr.setBounds(0, 0, 28, 28);
        edittext.setCompoundDrawables(null, null, dr, null);
    }

    public static void hayErrorTextView(Resources resources, TextView textView){
        Drawable dr = resources.getDrawable(R.drawable.ic_error);
        DrawableCompat.setTint(dr, Color.RED);
        dr.setBounds(0, 0, 28, 28);
        textView.setCompoundDrawables(null, null, dr, null);
    }


}
