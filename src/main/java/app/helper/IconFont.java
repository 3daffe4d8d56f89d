/*
 * Renders text in a shared icon typeface into bitmaps or drawables, or applies it to a TextView.
 * The typeface is loaded on first use, either from a bundled asset or from encoded font data in
 * the config. It is then cached in a static field that every entry point reads through
 * getTypeface.
 */
package app.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import util.ClassUtils;
import util.Logger;
import locator.ServiceLocator;

import java.io.File;
import java.io.FileOutputStream;

public final class IconFont {

    /**
     * volatile, so a typeface written by one thread is seen by other threads doing the null check.
     */
    private static volatile Typeface typeface;

    public static Bitmap createTextBitmap(String $text, int textColor, float textSize) {
        final Bitmap bitmap;
        if (!TextUtils.isEmpty($text)) {
            Context context = ServiceLocator.get().getContext();
            // Sizes are taken in sp: anything below 5 is raised to 5, then multiplied by
            // scaledDensity to get pixels.
            if (textSize < 5) textSize = 5;
            float scale = context.getResources().getDisplayMetrics().scaledDensity;
            textSize = textSize * scale;
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAntiAlias(true);
            paint.setSubpixelText(true);
            paint.setTypeface(getTypeface());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            float textWidth = paint.measureText($text);
            float paddingVertical = textSize / 10;
            float paddingHorizontal = paddingVertical;
            // Worked example: textSize 10 at scaledDensity 2 gives 20px and a padding of 2. Height
            // is 20 / 0.75 = 26.67, truncated to 26, and width is textWidth + 4. The baseline sits
            // at y = 22.
            int height = (int) ((textSize / 0.75));
            int width = (int) (textWidth + paddingHorizontal * 2);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // With CENTER alignment the x coordinate is the text's midpoint, so the left padding
            // plus half the measured width centres the text in the bitmap.
            canvas.drawText($text, paddingHorizontal + (textWidth / 2), paddingVertical + textSize, paint);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    public static Drawable createTextDrawable(String $text, int textColor, float textSize) {
        // For empty text the bitmap is null, and a BitmapDrawable is still built around it.
        Bitmap bitmap = createTextBitmap($text, textColor, textSize);
        Resources r = ServiceLocator.get().getContext().getResources();
        return new BitmapDrawable(r, bitmap);
    }

    public static Typeface getTypeface() {
        if (typeface == null) {
            synchronized (Typeface.class) {
                // The config chooses between the asset file icomoon.ttf and the decoded font data.
                if (ServiceLocator.get().getConfig().useAssetFont()) {
                    typeface = Typeface.createFromAsset(ServiceLocator.get().getContext().getAssets(), "icomoon.ttf");
                } else {
                    typeface = loadTypefaceFromBase64();
                }
            }
        }
        return typeface;
    }

    // Decodes the stored font data and loads it through a temporary file that is deleted afterwards.
    private static Typeface loadTypefaceFromBase64() {
        // Typeface.createFromFile needs a real file, so the decoded bytes are written to a fixed
        // path in the app's files directory first.
        String path = ServiceLocator.get().getContext().getFilesDir() + File.separator + "file";
        String key = ServiceLocator.get().getConfig().getFontData();
        String data = ClassUtils.getInstance().getEncoders().getValueEncoder().decode(key);
        byte[] packed = Base64.decode(data, Base64.DEFAULT);
        Typeface typeface = null;
        try {
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(packed);
            fos.close();
            typeface = Typeface.createFromFile(path);
        } catch (Throwable throwable) {
            Logger.log(throwable);
        }
        // The temporary file is deleted whether or not loading succeeded.
        new File(path).delete();
        return typeface;
    }

    public static void applyIconText(TextView textView, String $text) {
        textView.setTypeface(getTypeface());
        textView.setText($text);
    }
}
