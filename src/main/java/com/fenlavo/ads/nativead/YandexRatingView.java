/*
 * Rating bar that satisfies the Yandex native ads Rating interface by passing getRating and
 * setRating straight to AppCompatRatingBar, so a layout can use it as a rating asset.
 */
package com.fenlavo.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.yandex.mobile.ads.nativeads.Rating;

public class YandexRatingView extends AppCompatRatingBar implements Rating {

    public YandexRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public float getRating() {
        return super.getRating();
    }

    @Override
    public void setRating(final float rating) {
        super.setRating(rating);
    }

}
