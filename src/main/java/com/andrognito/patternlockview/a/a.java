package com.andrognito.patternlockview.a;

import java.util.List;

/**
 * Listener taking a pattern list; PatternOverlayService registers an implementation.
 */
public interface a {

  void a(List aPattern);

  void b(List aPattern);

}
