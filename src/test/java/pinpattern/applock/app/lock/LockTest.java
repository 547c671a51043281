/*
 * Tests the lock flow in two halves. The first half starts AppLockService with usage stats that
 * put one package in front. It then polls from the test thread to see whether the service's timer
 * starts PatternOverlayService; setUp blocks only Bank. The second half runs PatternOverlayService
 * directly and draws patterns on its PatternLockView with synthetic touches. These check setting a
 * pattern, unlocking, the countdown of wrong tries and going home.
 */
package pinpattern.applock.app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
  private Application app;
  private SharedPreferences prefs;
  private ServiceController<AppLockService> lockService;

  @Before
  public void setUp() {
    // Static flags on both services persist between tests, so each test starts from false.
    AppLockService.running = false;
    AppLockService.locked = false;
    PatternOverlayService.running = false;
    app = RuntimeEnvironment.getApplication();
    prefs = app.getSharedPreferences(ListAppsActivity.prefsName, 0);
    prefs.edit().putString(ListAppsActivity.blockedAppsKey, "Bank,com.example.bank").commit();
  }

  @After
  public void tearDown() {
    if (lockService != null) {
      lockService.destroy();
    }
  }

  /** Usage stats that show the package in front, then the lock service started as the app starts it. */
  private void startLockServiceWithInFront(String packageName) {
    long now = System.currentTimeMillis();
    // One daily usage entry last used now makes the package look like the app in front.
    shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
        UsageStatsBuilder.newBuilder().setPackageName(packageName).setFirstTimeStamp(now - 60000)
            .setLastTimeStamp(now).setLastTimeUsed(now).build());
    lockService = Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
  }

  /** The next overlay start within two seconds of timer ticks, or null. */
  private Intent awaitOverlayStart() throws InterruptedException {
    // Polls every 20 ms for up to two seconds, because the service acts on its timer while the
    // test thread sleeps.
    for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
      Intent started = shadowOf(app).getNextStartedService();
      if (started != null) {
        assertEquals(PatternOverlayService.class.getName(), started.getComponent().getClassName());
        return started;
      }
    }
    return null;
  }

  @Test
  public void lockedAppInFrontStartsTheOverlayOnce() throws Exception {
    // With timeout "0" the overlay still starts and locked stays false, unlike the one-hour case
    // below.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("timeout", "0")
        .putLong("starttime", 1).commit();
    startLockServiceWithInFront("com.example.bank");
    assertNotNull(awaitOverlayStart());
    // A further 400 ms with the bank still in front starts no second overlay.
    Thread.sleep(400);
    assertNull(shadowOf(app).getNextStartedService());
    assertFalse(AppLockService.locked);
  }

  @Test
  public void unlockedAppInFrontStartsNothing() throws Exception {
    startLockServiceWithInFront("com.example.mail");
    assertNull(awaitOverlayStart());
  }

  @Test
  public void thisAppInFrontCountsAsLocked() throws Exception {
    // The lock app's own package in front starts the overlay although it is not in the blocked
    // list.
    startLockServiceWithInFront(app.getPackageName());
    assertNotNull(awaitOverlayStart());
  }

  @Test
  public void afterTheTimeoutTheServicePausesAndSetsLocked() throws Exception {
    // Timeout is in hours, as the "2 hours" summary in SettingsTest shows. A start time two hours
    // back exceeds the 1-hour timeout, so the service sets locked and starts no overlay.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("timeout", "1")
        .putLong("starttime", System.currentTimeMillis() - 2 * 60 * 60 * 1000).commit();
    startLockServiceWithInFront("com.example.bank");
    assertNull(awaitOverlayStart());
    assertTrue(AppLockService.locked);
  }

  @Test
  public void stoppingTheServiceStopsItsTimer() throws Exception {
    startLockServiceWithInFront("com.example.mail");
    // elapsedTime must stay the same across 300 ms once the service is destroyed. lockService is
    // nulled so tearDown does not destroy it twice.
    AppLockService service = lockService.destroy().get();
    lockService = null;
    Thread.sleep(100);
    long elapsed = service.elapsedTime;
    Thread.sleep(300);
    assertEquals(elapsed, service.elapsedTime);
  }

  private PatternOverlayService overlay() {
    return Robolectric.buildService(PatternOverlayService.class).create().startCommand(0, 1).get();
  }

  /** Draws the dots (row times 3 plus column) on the view with one finger. */
  private static void draw(PatternLockView view, int... dots) {
    view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 300, 300);
    long time = SystemClock.uptimeMillis();
    float x = 0;
    float y = 0;
    for (int i = 0; i < dots.length; i++) {
      // With 100-pixel cells, dot 5 is column 2, row 1, so the touch lands at (250, 150), the
      // centre of its cell.
      x = (dots[i] % 3) * 100 + 50;
      y = (dots[i] / 3) * 100 + 50;
      view.dispatchTouchEvent(MotionEvent.obtain(time, time,
          i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
    }
    // The up event at the last point ends the pattern and triggers onComplete.
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
  }

  private void assertWentHome() {
    Intent home = shadowOf(app).getNextStartedActivity();
    assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
  }

  @Test
  public void firstPatternBecomesThePasswordAndThenUnlocks() {
    PatternOverlayService first = overlay();
    // With no pin saved, the overlay asks for a new pattern; the first drawing is saved and the
    // service stops.
    assertEquals("Make a pattern to input new password", first.messageView.getText().toString());
    draw(first.patternLockView, 0, 4, 8);
    assertFalse(prefs.getString("pin", "").isEmpty());
    assertTrue(shadowOf(first).isStoppedBySelf());

    PatternOverlayService second = overlay();
    // With a pin saved the message is empty, and drawing the same dots unlocks without sending the
    // user home.
    assertEquals("", second.messageView.getText().toString());
    draw(second.patternLockView, 0, 4, 8);
    assertTrue(shadowOf(second).isStoppedBySelf());
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void wrongPatternsCountDownThenGoHome() {
    draw(overlay().patternLockView, 0, 1, 2);
    PatternOverlayService service = overlay();
    // The first drawing set 0,1,2 as the pin, so the reverse is wrong and leaves 4 tries.
    draw(service.patternLockView, 2, 1, 0);
    assertEquals("Incorrect! 4 times left", service.messageView.getText().toString());
    for (int left = 3; left >= 0; left--) {
      // Two-dot patterns are wrong too; each lowers the count, down to 0, without stopping the
      // service.
      draw(service.patternLockView, 0, 1);
      assertEquals("Incorrect! " + left + " times left", service.messageView.getText().toString());
    }
    assertFalse(shadowOf(service).isStoppedBySelf());
    // After that the service stops itself and a home intent has been started.
    draw(service.patternLockView, 0, 1, 2);
    assertTrue(shadowOf(service).isStoppedBySelf());
    assertWentHome();
  }

  @Test
  public void backOnTheOverlayGoesHome() {
    PatternOverlayService service = overlay();
    shadowOf(Looper.getMainLooper()).idle();
    // The overlay is the only view the service added to the window manager.
    List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(
        service.getSystemService(WindowManager.class))).getViews();
    assertEquals(1, windows.size());
    windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(shadowOf(service).isStoppedBySelf());
    assertWentHome();
  }
}
