// Stand-in for AndroidX's SwipeRefreshLayout.OnRefreshListener.
package g0;

public interface j_2 {
    void onRefresh();
}
