/*
 * Shows text in a TextView with the first occurrence of a keyword colored, optionally ignoring
 * case. A missing text, keyword or match, or any exception, falls back to setting the plain text.
 */
package com.lanreza.vmplayer.api.common;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextHighlightUtils {

    /**
     * textColor is a color resource id resolved through the context, not an ARGB value. Example:
     * text Hello World with keyword world and matchCase false gives start 6 and end 11, so World
     * is colored. An empty keyword matches at 0 and adds an empty span.
     */
    public static void highlightKeyword(Context context, String text, String keyword, int textColor, TextView textView, boolean matchCase) {
        if (context == null || textView == null) {
            return;
        }

        // A null text or keyword shows the text unchanged, a null text included.
        if (text == null || keyword == null) {
            textView.setText(text);
            return;
        }

        try {
            int keywordStart = -1;
            int keywordEnd = -1;
            String tempText = null;
            String tempKeyword = null;

            if (matchCase) {
                tempText = text;
                tempKeyword = keyword;

                keywordStart = tempText.indexOf(tempKeyword);
                keywordEnd = keywordStart + tempKeyword.length();
            } else {
                tempText = text.toLowerCase();
                tempKeyword = keyword.toLowerCase();

                keywordStart = tempText.indexOf(tempKeyword);
                keywordEnd = keywordStart + tempKeyword.length();
            }

            if (keywordStart < 0) {
                textView.setText(text);
                return;
            }

            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(textColor));
            builder.setSpan(colorSpan, keywordStart, keywordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(builder);
        } catch (Exception ex) {
            ex.printStackTrace();
            textView.setText(text);
        }
    }

}
