/*
 * Implements c_2 with no effect: a ignores its arguments and b always returns null.
 */
package d.g.a.t;

import d.g.a.p;

public class b_2 implements c_2 {

    @Override
    public void a(String str, p storeEntry) {
    }

    @Override
    public p b(String str) {
        return null;
    }
}
