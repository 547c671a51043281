// Stand-in for the pattern-view library's pattern helper.
package android.support.b.a;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public final class g {
  private g() {
  }

  /** The pattern as a string: each dot's number (row times columns plus column), in order. */
  public static String a(PatternLockView view, List pattern) {
    StringBuilder builder = new StringBuilder();
    for (Object dot : pattern) {
      builder.append(dot);
    }
    return builder.toString();
  }
}
