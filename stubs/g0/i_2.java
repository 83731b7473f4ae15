// Stand-in for AndroidX's SwipeRefreshLayout.OnChildScrollUpCallback.
package g0;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public interface i_2 {
    boolean canChildScrollUp(SwipeRefreshLayout parent, View child);
}
