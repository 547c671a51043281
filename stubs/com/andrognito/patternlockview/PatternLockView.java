// Stand-in for the pattern-view library: a 3x3 grid of dots that collects the dots a finger crosses
// and hands the pattern to its listeners.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid is fixed at three by three and dots go out as Integer indexes, unlike the library,
 * which takes its dot count from the dotCount attribute and reports PatternLockView.Dot objects.
 */
public class PatternLockView extends View {
  static final int SIZE = 3;

  private final List<PatternLockViewListener> listeners = new ArrayList<>();
  private final List<Integer> pattern = new ArrayList<>();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public PatternLockView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Adds a listener told of each new dot and of the finished pattern. */
  public void addPatternLockListener(PatternLockViewListener listener) {
    listeners.add(listener);
  }

  /** The dot (row times columns plus column) under x, y when it is near its centre, else -1. */
  private int dotAt(float x, float y) {
    float cellWidth = getWidth() / (float) SIZE;
    float cellHeight = getHeight() / (float) SIZE;
    int column = (int) (x / cellWidth);
    int row = (int) (y / cellHeight);
    if (column < 0 || row < 0 || column >= SIZE || row >= SIZE) {
      return -1;
    }
    float dx = x - (column + 0.5f) * cellWidth;
    float dy = y - (row + 0.5f) * cellHeight;
    float radius = Math.min(cellWidth, cellHeight) / 3;
    return dx * dx + dy * dy <= radius * radius ? row * SIZE + column : -1;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        pattern.clear();
        // falls through: the finger may go down on a dot
      case MotionEvent.ACTION_MOVE:
        int dot = dotAt(event.getX(), event.getY());
        if (dot >= 0 && !pattern.contains(dot)) {
          pattern.add(dot);
          for (PatternLockViewListener listener : listeners) {
            listener.onProgress(new ArrayList<>(pattern));
          }
          invalidate();
        }
        return true;
      case MotionEvent.ACTION_UP:
        List<Integer> done = new ArrayList<>(pattern);
        // The pattern is wiped on lift; the library keeps it drawn until cleared.
        pattern.clear();
        invalidate();
        if (!done.isEmpty()) {
          for (PatternLockViewListener listener : listeners) {
            listener.onComplete(done);
          }
        }
        return true;
      default:
        return super.onTouchEvent(event);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float cellWidth = getWidth() / (float) SIZE;
    float cellHeight = getHeight() / (float) SIZE;
    float radius = Math.min(cellWidth, cellHeight) / 6;
    for (int dot = 0; dot < SIZE * SIZE; dot++) {
      // Crossed dots are drawn larger and in another colour than the rest.
      boolean crossed = pattern.contains(dot);
      paint.setColor(crossed ? Color.rgb(0x4C, 0xAF, 0x50) : Color.WHITE);
      canvas.drawCircle((dot % SIZE + 0.5f) * cellWidth, (dot / SIZE + 0.5f) * cellHeight,
          crossed ? radius * 1.5f : radius, paint);
    }
  }
}
