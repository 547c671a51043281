/*
 * Shows the launcher apps one row each, with label, icon and a checkbox ticked when the app is
 * blocked. The blocked set is read once from shared preferences at construction, so later edits to
 * that stored value are not seen by an existing adapter. Rows are built by getView through an
 * AppViewHolder kept in each row's tag.
 */
package pinpattern.applock.app.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public final class AppListAdapter extends ArrayAdapter {
  private ArrayList apps;
  private LayoutInflater inflater;
  private SharedPreferences prefs;
  /**
   * Package names parsed from the stored blocked-apps string; only membership is checked, so order
   * and duplicates do not matter.
   */
  private ArrayList blockedPackages;
  private int layoutResId;
  private View currentView;

  public AppListAdapter(Context context, int resource, int textViewResourceId, ArrayList apps) {
    super(context, R.layout.app_list_layout, R.id.txt_name);
    layoutResId = R.layout.app_list_layout;
    this.apps = apps;

    blockedPackages = new ArrayList();

    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    prefs = context.getSharedPreferences(ListAppsActivity.prefsName, Context.MODE_PRIVATE);
    loadBlockedPackages();
  }

  /**
   * Stored format is entries joined by ";" with two fields joined by ","; the second field is
   * kept, for example "a,p1;b,p2" gives p1 and p2.
   */
  private void loadBlockedPackages() {
    String serializedValue = prefs.getString(ListAppsActivity.blockedAppsKey, "");
    // An empty stored string means nothing is blocked, and skipping it avoids splitting "" into
    // one entry with no second field.
    if (!serializedValue.equals("")) {
      String[] rows = serializedValue.split(";");
      for (int i = 0; i < rows.length; i++) {
        String[] pair = rows[i].split(",");
        blockedPackages.add(pair[1]);
      }
    }
  }
  @Override
  public final int getCount() {
    return apps.size();
  }

  @Override
  public final Object getItem(int position) {
    return apps.get(position);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final int getViewTypeCount() {
    // Each position is its own view type, so a row view is reused only for the same position.
    // There is one type per app, and at least one.
    return Math.max(1, apps.size());
  }

  @Override
  public final int getItemViewType(int position) {
    return position;
  }

  @Override
  public final View getView(final int position, View convertView, ViewGroup parent) {
    // The holder is created only when a new row is inflated; a reused row brings back the holder
    // set in its tag.
    AppViewHolder holder;
    currentView = convertView;
    try {
      if (currentView == null) {
        holder = new AppViewHolder();
        currentView = inflater.inflate(layoutResId, parent, false);

        holder.nameView = currentView.findViewById(R.id.txt_name);
        holder.iconView = currentView.findViewById(R.id.imageView);
        holder.checkBox = currentView.findViewById(R.id.checkBox);
        currentView.setTag(holder);
      } else {
        holder = (AppViewHolder) currentView.getTag();
      }

      AppInfo app = (AppInfo) apps.get(position);

      holder.nameView.setText(app.getLabel());
      // With no blocked packages at all, the checkbox is left as the layout or earlier binding set
      // it.
      if (blockedPackages.size() > 0) {
        if (blockedPackages.contains(app.getPackageName())) {
          holder.checkBox.setChecked(true);
        } else {
          holder.checkBox.setChecked(false);
        }
      }
      // getApplicationIcon throws when the package is not installed; the catch below then returns
      // the row with its label and checkbox already set.
      Drawable icon = getContext().getPackageManager().getApplicationIcon(app.getPackageName());
      holder.iconView.setImageDrawable(icon);
    } catch (Exception e) {

    }

    return currentView;
  }
}
