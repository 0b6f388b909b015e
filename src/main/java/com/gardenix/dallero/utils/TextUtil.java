/*
 * Builds a SpannableString in which chosen substrings of the source are bold.
 */
package com.gardenix.dallero.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

public class TextUtil {


    /**
     * 加粗指定字符串
     *
     * @param source 资源字符串
     * @param args   需要加粗的字符串
     * @return 加粗后的SpannableString对象
     */
    public static SpannableString getSpannableString(String source, String... args) {

        SpannableString spannableString = new SpannableString(source);
        for (String str : args) {

            // Only the first occurrence of each argument is bolded, and arguments not found are
            // skipped. For "Hello World" and "World", the span covers 6 to 11.
            int start = source.indexOf(str);
            if (start < 0) {
                continue;
            }
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

            spannableString.setSpan(styleSpan, start, start + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
