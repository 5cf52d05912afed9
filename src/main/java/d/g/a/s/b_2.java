/*
 * Declares a single method, a, mapping a String to a map of String keys to String values.
 */
package d.g.a.s;

import java.util.Map;

public interface b_2 {

    Map<String, String> a(String str);
}
