/*
 * Starts AppLockService on any broadcast it receives; the intent's action is not checked, so every
 * delivery triggers a start.
 */
package pinpattern.applock.app.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

    context.startService(new Intent(context, AppLockService.class));

  }
}
