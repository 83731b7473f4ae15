// Stand-in for AndroidX core's ContextCompat: the colour of a resource.
package z;

import android.content.Context;

public final class b_2 {
    private b_2() {
    }

    public static int a(Context context, int id) {
        return context.getColor(id);
    }
}
