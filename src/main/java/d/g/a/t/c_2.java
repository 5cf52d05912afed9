/*
 * Pairs a, which takes a String and a p, with b, which returns a p for a String.
 */
package d.g.a.t;

import d.g.a.p;

public interface c_2 {

    void a(String str, p storeEntry);

    p b(String str);
}
