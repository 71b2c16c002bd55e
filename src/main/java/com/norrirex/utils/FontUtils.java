/*
 * Loads a font from the app's assets and applies it to a TextView's entire current text as a span.
 */
package com.norrirex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.widget.TextView;

import com.norrirex.common.CustomTypefaceSpan;

public class FontUtils {
    private static final String TAG = FontUtils.class.getCanonicalName();

    public static void applyFontToMenuItem(Context context, TextView textView, String fileUri) {
        try {

            String fileName = fileUri;
            // Only URIs with a query string are trimmed, to the part between the last '/' and the
            // first '?', so "fonts/x/a.ttf?v=2" gives "a.ttf"; other values are passed on whole as
            // the asset path.
            if (fileName.contains("?")) {
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.indexOf("?"));
            }

            Typeface font = Typeface.createFromAsset(context.getAssets(), fileName);
            SpannableString newTitle = new SpannableString(textView.getText());
            // The span covers the whole text and is inclusive at both ends, so text inserted at
            // either edge takes the font too.
            newTitle.setSpan(new CustomTypefaceSpan("", font), 0, newTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(newTitle);
        } catch (Exception e) {
            Log.e(TAG, "error setting font to menu item");
        }
    }
}
