/*
 * Styles every case-insensitive match of each given regex in a SpannableString with the icon
 * typeface, plus an optional colour and relative size. The same string is changed in place and
 * returned. Patterns are handled in order, and an exception while compiling or applying one
 * pattern ends only that pattern's loop.
 */
package app.helper;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.fenlavo.view.utils.CustomTypefaceSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanHighlighter {

    public static SpannableString highlightMatches(SpannableString ss, int color, float size, String... patterns) {
        for (String pattern : patterns) {
            try {
                Pattern patternMatcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
                Matcher matcher = patternMatcher.matcher(ss);
                while (matcher.find()) {
                    int matcherStart = matcher.start();
                    // The span length is the pattern string's length, not the match length; for
                    // example, pattern "ab" matched at 3 covers 3 to 5.
                    int matcherEnd = matcherStart + pattern.length();
                    ss.setSpan(new CustomTypefaceSpan("", IconFont.getTypeface()),
                            matcherStart,
                            matcherEnd,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    // A value of -1 for color or size means that attribute is left unstyled.
                    if (color != -1) {
                        ss.setSpan(
                                new ForegroundColorSpan(color),
                                matcherStart,
                                matcherEnd,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    if (size != -1) {
                        ss.setSpan(
                                new RelativeSizeSpan(size),
                                matcherStart,
                                matcherEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }
        return ss;
    }

}
