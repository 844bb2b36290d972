package contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * Asks for the VPN permission. The result is true when it failed: refused, or any result other
 * than RESULT_OK. When no permission is needed the answer is false at once.
 */
public final class VpnPermissionContract extends ActivityResultContract<Void, Boolean> {
    @Override
    public Intent createIntent(Context context, Void input) {
        return VpnService.prepare(context);
    }

    @Override
    public SynchronousResult<Boolean> getSynchronousResult(Context context, Void input) {
        return VpnService.prepare(context) == null ? new SynchronousResult<>(false) : null;
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        return resultCode != Activity.RESULT_OK;
    }
}
