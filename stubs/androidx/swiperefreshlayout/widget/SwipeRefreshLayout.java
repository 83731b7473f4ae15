// Stand-in for AndroidX's SwipeRefreshLayout: a container whose child is refreshed by a downward
// drag from its top. No spinner is drawn.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(SwipeRefreshLayout parent, View child);
    }

    private final int touchSlop;
    private OnRefreshListener listener;
    private OnChildScrollUpCallback childScrollUpCallback;
    private boolean refreshing;
    private float downY = -1;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The spinner's colours; this stand-in draws no spinner. */
    public void setColorSchemeColors(int... colors) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnChildScrollUpCallback(OnChildScrollUpCallback callback) {
        this.childScrollUpCallback = callback;
    }

    public void setRefreshing(boolean refreshing) {
        // Only a flag; AndroidX also shows or hides the spinner.
        this.refreshing = refreshing;
    }

    public boolean canChildScrollUp() {
        View child = getChildAt(0);
        if (childScrollUpCallback != null) {
            return childScrollUpCallback.canChildScrollUp(this, child);
        }
        return child != null && child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    /** Returns true once a drag has started a refresh, taking the rest of the gesture. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Ignores isEnabled(), which AndroidX checks before taking a drag.
                if (downY < 0 || refreshing || event.getY() - downY <= touchSlop || canChildScrollUp()) {
                    return false;
                }
                // Fires as soon as the drag passes touch slop; AndroidX waits for release past its
                // full drag distance.
                downY = -1;
                refreshing = true;
                if (listener != null) {
                    listener.onRefresh();
                }
                return true;
            default:
                downY = -1;
                return false;
        }
    }
}
