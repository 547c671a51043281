/*
 * Callbacks for a pattern view: the dots crossed so far, then the finished pattern.
 */
package com.andrognito.patternlockview.listener;

import java.util.List;

/**
 * Listener taking a pattern list; PatternOverlayService registers an implementation.
 */
public interface PatternLockViewListener {

  void onProgress(List progressPattern);

  void onComplete(List pattern);

}
