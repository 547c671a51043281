/*
 * Keeps the three views of one app row so getView can refill a reused row without looking them up
 * again.
 */
package pinpattern.applock.app.lock;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {
  public TextView nameView;
  public ImageView iconView;
  public CheckBox checkBox;
}
