/*
 * Holds an app's display label and package name, set once in the constructor and only read
 * afterward.
 */
package pinpattern.applock.app.lock;

public final class AppInfo {
  private String label;

  private String packageName;

  public AppInfo(String label, String packageName) {
    this.label = label;
    this.packageName = packageName;
  }

  public final String getLabel() {
    return label;
  }

  public final String getPackageName() {
    return packageName;
  }

}
