package util;

import android.os.CountDownTimer;

/**
 * Ticks on the main thread at once and then every interval until the duration has passed.
 */
public class IntervalTimer extends CountDownTimer {

    public interface TickListener {
        void onTick(long time);
    }

    private TickListener listener;

    public IntervalTimer(long durationMillis, long intervalMillis) {
        super(durationMillis, intervalMillis);
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
    }
}
