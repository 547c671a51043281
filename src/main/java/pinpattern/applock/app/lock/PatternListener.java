package pinpattern.applock.app.lock;

import android.preference.PreferenceManager;
import android.util.Log;

import java.util.List;

final class PatternListener implements com.andrognito.patternlockview.a.a {
    private PatternOverlayService service;

    PatternListener(PatternOverlayService patternOverlayService) {
        this.service = patternOverlayService;
    }

    @Override
    public final void a(List progressPattern) {
        Log.d(getClass().getName(), "Pattern progress");
    }

    @Override
    public final void b(List pattern) {
        String temp;

        if (service.getSavedPin().equals("")) {
            // No pattern saved yet: store this one
            PatternOverlayService overlayService = service;
            String newPin = android.support.b.a.g.a(service.patternLockView, pattern);
            overlayService.getApplicationContext().getSharedPreferences(ListAppsActivity.prefsName, 0).edit().putString("pin", newPin).commit();
            PreferenceManager.getDefaultSharedPreferences(overlayService.getApplicationContext()).edit().putBoolean("checkbox_unlock", false).commit();
            service.stopSelf();
        } else if (service.getSavedPin().equals(android.support.b.a.g.a(service.patternLockView, pattern))) {
            if (service.attempts < 5) {
                service.stopSelf();
            }
            else {
                service.stopSelf();
                service.goHome();
            }
        } else if (!service.getSavedPin().equals
                (android.support.b.a.g.a(service.patternLockView, pattern))) {
            if (service.attempts < 5) {
                temp = "Incorrect! " + (5 - (++service.attempts)) + " times left";
                service.messageView.setText(temp);
            }
            else {
                service.stopSelf();
                service.goHome();
            }
        }
    }
}
