/*
 * Runs the app's launcher activity under Robolectric with a few launcher apps installed, and
 * prints its header button and list rows. installLauncherApp registers an activity with a MAIN and
 * LAUNCHER filter on the shadow package manager, which lets the app's own query find it. rows
 * turns the list's adapter into sorted text lines that other tests compare against.
 */
package pinpattern.applock.app.lock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app under Robolectric, its host here, and prints the main screen. Run: mvn -q test -Dtest=AppStart */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

  /** Puts a launcher app on the package manager, as a device has it. */
  static void installLauncherApp(String packageName, String label) {
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    ComponentName cn = new ComponentName(packageName, packageName + ".Main");
    ActivityInfo info = shadowOf(pm).addActivityIfNotPresent(cn);
    info.nonLocalizedLabel = label;
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(pm).addIntentFilterForActivity(cn, filter);
  }

  @Test
  public void start() throws Exception {
    installLauncherApp("com.example.mail", "Mail");
    installLauncherApp("com.example.photos", "Photos");
    installLauncherApp("com.example.bank", "Bank");
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    // The app's own launch intent names its launcher activity, so the main class is found by name
    // instead of being written into the test.
    Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    Class<? extends Activity> main =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(main, launch).setup().get();
    ListView list = activity.findViewById(R.id.appListView);
    list.measure(0, 0);
    list.layout(0, 0, 1080, 4000);
    Button button = activity.findViewById(R.id.btsetPassword);
    // isShown is false when the button or any parent is not visible, which prints "(hidden)".
    System.out.println("Header button: " + (button.isShown() ? button.getText() : "(hidden)"));
    for (String row : rows(list)) {
      System.out.println(row);
    }
  }

  /** Each row below the header as "[x] name" or "[ ] name", sorted by name. */
  static List<String> rows(ListView list) {
    List<String> rows = new ArrayList<>();
    // Starting at the header count skips the header row, and a null convertView makes the adapter
    // build each row afresh.
    for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
      View row = list.getAdapter().getView(i, null, list);
      rows.add((((CheckBox) row.findViewById(R.id.checkBox)).isChecked() ? "[x] " : "[ ] ")
          + ((TextView) row.findViewById(R.id.txt_name)).getText());
    }
    // Sorting makes the result independent of the adapter's order.
    Collections.sort(rows);
    return rows;
  }
}
