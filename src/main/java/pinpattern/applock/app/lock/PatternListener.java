/*
 * Checks each finished pattern drawn on the overlay against the saved one from
 * PatternOverlayService. With nothing saved, the drawn pattern becomes the new pin and
 * checkbox_unlock is set to false. A match stops the service, and a mismatch increments the
 * service's attempts counter and shows how many tries remain. Once attempts has reached 5, any
 * completed pattern stops the service and calls goHome.
 */
package pinpattern.applock.app.lock;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import java.util.List;

final class PatternListener implements PatternLockViewListener {
    private PatternOverlayService service;

    PatternListener(PatternOverlayService patternOverlayService) {
        this.service = patternOverlayService;
    }

    @Override
    public final void onProgress(List progressPattern) {
        Log.d(getClass().getName(), "Pattern progress");
    }

    @Override
    public final void onComplete(List pattern) {
        // An empty saved pin means none is set yet; ResetClickListener stores an empty string
        // under "pin", so the next pattern becomes the new one.
        if (service.getSavedPin().equals("")) {
            // No pattern saved yet: store this one
            String newPin = PatternLockUtils.patternToString(service.patternLockView, pattern);
            // The pin is stored as the string from PatternLockUtils.patternToString, the same form
            // the branches below compare against.
            service.getApplicationContext().getSharedPreferences(ListAppsActivity.prefsName, Context.MODE_PRIVATE).edit().putString("pin", newPin).commit();
            PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext()).edit().putBoolean("checkbox_unlock", false).commit();
            service.stopSelf();
        } else if (service.getSavedPin().equals(PatternLockUtils.patternToString(service.patternLockView, pattern))) {
            // Even a correct pattern calls goHome once attempts has reached 5.
            if (service.attempts < 5) {
                service.stopSelf();
            }
            else {
                service.stopSelf();
                service.goHome();
            }
        } else if (!service.getSavedPin().equals
                (PatternLockUtils.patternToString(service.patternLockView, pattern))) {
            if (service.attempts < 5) {
                // The pre-increment counts the miss before building the message: if attempts was 0
                // it becomes 1 and the text reads "Incorrect! 4 times left".
                service.messageView.setText("Incorrect! " + (5 - (++service.attempts)) + " times left");
            }
            else {
                service.stopSelf();
                service.goHome();
            }
        }
    }
}
