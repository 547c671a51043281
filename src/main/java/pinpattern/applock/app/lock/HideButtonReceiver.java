/*
 * Hides the list screen's set-password button when a broadcast with the lock action arrives, which
 * AppLockService sends each time it starts; ListAppsActivity registers it in onStart.
 */
package pinpattern.applock.app.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class HideButtonReceiver extends BroadcastReceiver {

  private ListAppsActivity activity;

  HideButtonReceiver(ListAppsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals(ListAppsActivity.lockAction)) {
      activity.setPasswordButton.setVisibility(View.GONE);
    }
  }
}
