// Stand-in for the support library's styleable table of a colour-list item.
package android.support.v7.a;

public final class a {
  private a() {
  }

  /** The item's attributes in ascending id order: android:color, android:alpha, the app's alpha. */
  public static final int[] aB = {android.R.attr.color, android.R.attr.alpha,
      pinpattern.applock.app.lock.R.attr.alpha};
  public static final int aC = 0;
  public static final int aD = 1;
  public static final int aE = 2;
}
