package pinpattern.applock.app.lock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;

/**
 * Shows a full-screen pattern lock window over other apps each time it is started.
 */
public class PatternOverlayService extends Service {

  /**
   * Read by AppLockService to stop a running overlay before starting a new one.
   */
  public static boolean running = false;
  // Tampilan Deklarasi
  private View overlayView;
  private FrameLayout overlayContainer;
  private WindowManager.LayoutParams layoutParams;
  private WindowManager windowManager;
  private PatternLockViewListener patternListener = new PatternListener(this);
  PatternLockView patternLockView;
  TextView messageView;
  /**
   * Reset on every start, so each shown overlay counts attempts from zero.
   */
  int attempts = 0;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    // removeView fails if the window was never added, such as when addView was refused, so
    // failures here are ignored.
    if (windowManager != null) {
      if (overlayView != null) {
        try {
          windowManager.removeView(overlayView);
        } catch (Exception e) {
        }
      }
    }
    running = false;
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    attempts = 0;
    running = true;
    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    // Full-screen system alert window that sits over other apps and needs the draw-over-apps
    // permission.
    layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
        PixelFormat.OPAQUE);

    // Wadah kami untuk tampilan yang dipentingkan
    overlayContainer = new KeyInterceptLayout(this, this);
    // Inflating into a root returns that root, so overlayView is the container holding the pattern
    // layout.
    overlayView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_pattern_lock,
        overlayContainer);
    messageView = overlayView.findViewById(R.id.txtMessage);
    // With no saved pin, the first pattern drawn sets the new password, and the message says so.
    if (getSavedPin().equals("")) {
      messageView.setText("Make a pattern to input new password");
    }
    patternLockView = overlayView.findViewById(R.id.pattern_lock_view);
    // pola dengan pendengarnya
    patternLockView.addPatternLockListener(patternListener);

    try {
      // Without the overlay permission addView throws, and the user is told to grant it instead of
      // the service failing.
      windowManager.addView(overlayView, layoutParams);
    } catch (RuntimeException e) {
      Toast.makeText(getApplicationContext(), "You need to allow drawing over other apps permission",
          Toast.LENGTH_SHORT).show();
    }

    return START_STICKY;
  }

  public final String getSavedPin() {
    SharedPreferences prefs = getApplicationContext().getSharedPreferences(ListAppsActivity.prefsName,
        MODE_PRIVATE);
    // Same preferences file and "pin" key that ListAppsActivity checks in onResume; "" means no
    // password yet.
    return prefs.getString("pin", "");
  }

  public final void goHome() {
    Intent startMain = new Intent(Intent.ACTION_MAIN);
    startMain.addCategory(Intent.CATEGORY_HOME);
    // A start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    getApplicationContext().startActivity(startMain);
  }

}
