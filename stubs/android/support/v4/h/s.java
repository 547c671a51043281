// Stand-in for the support library's MenuItem helper.
package android.support.v4.h;

import android.view.MenuItem;
import android.view.View;

public final class s {
  private s() {
  }

  /** The item's action view. */
  public static View a(MenuItem item) {
    return item.getActionView();
  }
}
