package base;

import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;

import ads.InterstitialManager;
import ads.NativeAdManager;

/**
 * Base of every screen: sets the screen's layout, then lets it find its views. Both ad managers
 * are the app-wide ones.
 */
public abstract class BaseActivity extends ComponentActivity implements View.OnClickListener {
    public final InterstitialManager interstitials = InterstitialManager.instance;
    public final NativeAdManager nativeAds = NativeAdManager.instance;

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }
}
