package testing;

import ads.InterstitialManager;
import ads.NativeAdManager;
import com.github.shadowsocks.Core;
import com.github.shadowsocks.bg.BaseService;

/** Static state lives on between tests in one sandbox: each test starts from a stopped VPN and empty ad caches. */
public final class AppState {
    public static void reset() {
        Core.state = BaseService.State.Stopped;
        Core.bound.clear();
        Core.profileId = 0;
        InterstitialManager.instance.cache.slots.clear();
        NativeAdManager.instance.cache.ads.clear();
        NativeAdManager.instance.listener = null;
    }
}
