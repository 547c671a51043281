/*
 * Root layout of the pattern overlay. It consumes the Back key by calling service.goHome() and
 * then stopping PatternOverlayService, and passes every other key to normal FrameLayout dispatch.
 */
package pinpattern.applock.app.lock;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

final class KeyInterceptLayout extends FrameLayout {
    private PatternOverlayService service;

    KeyInterceptLayout(PatternOverlayService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            service.goHome();
            service.stopSelf();
            // Returning true marks Back as consumed, so no child view receives it.
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }
}
