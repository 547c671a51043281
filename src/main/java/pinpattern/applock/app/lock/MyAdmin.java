/*
 * Device admin receiver that reports admin events to the user as short toasts and returns a
 * warning message when disabling is requested. ListAppsActivity refers to this class when checking
 * and removing the active admin.
 */
package pinpattern.applock.app.lock;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MyAdmin extends DeviceAdminReceiver {

  /**
   * Shared by every callback below; each call shows one short toast with the given text.
   */
  private static void showToast(Context context, CharSequence msg) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
  }

  @Override
  public CharSequence onDisableRequested(Context context, Intent intent) {
    // The returned text is shown to the user when they ask to disable the device admin.
    return "This is an optional message to warn the user about disabling.";
  }

  @Override
  public void onDisabled(Context context, Intent intent) {
    showToast(context, "Device Admin: disabled");
  }

  @Override
  public void onEnabled(Context context, Intent intent) {
    showToast(context, "Device Admin: enabled");
  }

  @Override
  public void onPasswordChanged(Context context, Intent intent) {
    showToast(context, "Device Admin: pw changed");
  }

  @Override
  public void onPasswordFailed(Context context, Intent intent) {
    showToast(context, "Device Admin: pw failed");
  }

  @Override
  public void onPasswordSucceeded(Context context, Intent intent) {
    showToast(context, "Sample Device Admin: pw succeeded");
  }

}
