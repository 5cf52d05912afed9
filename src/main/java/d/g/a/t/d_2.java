/*
 * Static factories for c_2: a returns the no-op b_2, and b returns an a_2 built from a Context.
 */
package d.g.a.t;

import android.content.Context;

public class d_2 {
    public static c_2 a() {
        return new b_2();
    }

    public static c_2 b(Context context) {
        return new a_2(context);
    }
}
