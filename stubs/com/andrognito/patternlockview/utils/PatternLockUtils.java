// Stand-in for the pattern-view library's pattern helper.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public final class PatternLockUtils {
  private PatternLockUtils() {
  }

  /** The pattern as a string: each dot's number (row times columns plus column), in order. */
  public static String patternToString(PatternLockView view, List pattern) {
    StringBuilder builder = new StringBuilder();
    for (Object dot : pattern) {
      // Appends each dot's toString and ignores view, unlike the library, which appends row times
      // dot count plus column.
      builder.append(dot);
    }
    return builder.toString();
  }
}
