package util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import locator.ServiceLocator;

/**
 * Text checks, the app's string resources, the clipboard text and the language-code helpers.
 */
public class StringUtils {

    /**
     * Prices longer than this many characters count as long.
     */
    private static final int LONG_TEXT = 8;

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isValid(CharSequence text) {
        return isNotEmpty(text);
    }

    /**
     * Whether the text holds anything but whitespace.
     */
    public static boolean hasText(CharSequence text) {
        return text != null && TextUtils.getTrimmedLength(text) > 0;
    }

    public static boolean isLong(CharSequence text) {
        return text != null && text.length() > LONG_TEXT;
    }

    private static Context context() {
        return ServiceLocator.get().getContext();
    }

    public static String getString(int resId, Object... args) {
        return context().getString(resId, args);
    }

    public static String string(int resId) {
        return context().getString(resId);
    }

    public static String resource(int resId) {
        return context().getString(resId);
    }

    public static CharSequence resolve(int resId) {
        return context().getText(resId);
    }

    public static String format(int resId, Object... args) {
        return context().getString(resId, args);
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * The clipboard's text, "" when it holds none.
     */
    public static String getText() {
        ClipData clip = clipboard().getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context());
        return text == null ? "" : text.toString();
    }

    public static void setText(String text) {
        clipboard().setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void copyToClipboard(String text) {
        setText(text);
    }

    public static void clear() {
        setText("");
    }

    public static void setText(TextView view, CharSequence text) {
        view.setText(text);
    }

    /**
     * Empty text hides the view; other text shows it.
     */
    public static void setTextOrGone(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * The text is HTML, so its links become tappable spans.
     */
    public static void setLinkText(TextView view, String html) {
        view.setText(Html.fromHtml(html));
    }

    public static String toLowerCase(String text) {
        return text == null ? null : text.toLowerCase(Locale.ROOT);
    }

    /**
     * Trimmed, the first letter in upper case and the rest in lower case: "русский" becomes
     * "Русский", "EN" and "en" become "En".
     */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        return trimmed.isEmpty() ? trimmed : trimmed.substring(0, 1).toUpperCase(Locale.ROOT) + trimmed.substring(1).toLowerCase(Locale.ROOT);
    }

    /**
     * The language code a normalized key stands for: "En" becomes "en".
     */
    public static String toLanguageCode(String text) {
        return text == null ? null : text.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * The language's name in the default locale: "de" under English becomes "German".
     */
    public static String toDisplayName(String code) {
        return normalize(new Locale(toLanguageCode(code)).getDisplayLanguage());
    }
}
