// Stand-in for the support library's compat activity, under the name the app calls; hands the work
// on to android.app.Activity's own action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class o extends Activity {

  /** Makes the toolbar this activity's action bar. */
  public void a(Toolbar toolbar) {
    setActionBar(toolbar);
  }

  /** The action bar set by a(Toolbar). */
  public a c() {
    return new a(getActionBar());
  }
}
