package callbacks;

import android.animation.ValueAnimator;

import com.hi.proxyserver.vpn.fast.master.speed.AnalyzeActivity;

/** Writes the animated percent into the screen and shows it through its progress message, 40. */
public final class AnalyzeProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnalyzeActivity activity;

    public AnalyzeProgressListener(AnalyzeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.progressPercent = (Integer) animation.getAnimatedValue();
        activity.handler.sendEmptyMessage(40);
    }
}
