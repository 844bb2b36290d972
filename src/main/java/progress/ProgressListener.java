package progress;

import android.animation.ValueAnimator;

import com.hi.proxyserver.vpn.fast.master.connect.ConnectActivity;

/** Writes the animated percent into the screen and shows it through its message 40. */
public final class ProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final ConnectActivity activity;

    public ProgressListener(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.percent = (Integer) animation.getAnimatedValue();
        activity.handler.sendEmptyMessage(40);
    }
}
