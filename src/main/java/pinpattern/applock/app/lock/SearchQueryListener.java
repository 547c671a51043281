/*
 * Filters the app list as the search text changes. An empty query reloads the installed apps
 * through the activity. Otherwise visibleApps is rebuilt from allApps by a case-insensitive
 * substring match on each label, and in both cases a new adapter is set on the list.
 */
package pinpattern.applock.app.lock;

import android.support.v7.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    private ListAppsActivity activity;

    SearchQueryListener(ListAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String s) {
        if (s.equals("")) {
            activity.loadInstalledApps();
        } else {
            // Clearing first keeps matches from earlier queries out; for example, the query "cam"
            // keeps a label "Camera" because both sides are lower-cased.
            activity.visibleApps.clear();
            for (int i = 0; i < activity.allApps.size(); i++) {
                if (activity.allApps.get(i).getLabel().toLowerCase().contains(s.toLowerCase())) {
                    activity.visibleApps.add(activity.allApps.get(i));
                }
            }

        }
        activity.appAdapter = new AppListAdapter(activity.getApplicationContext(), R.layout.app_list_layout, R.id.txt_name, activity.visibleApps);
        activity.appList.setAdapter(activity.appAdapter);
        // Returning false lets the SearchView go on with its default handling.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String s) {
        return false;
    }
}
