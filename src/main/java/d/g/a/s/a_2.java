/*
 * Implements b_2 by returning a new, empty HashMap for any str.
 */
package d.g.a.s;

import java.util.HashMap;
import java.util.Map;

public class a_2 implements b_2 {

    @Override
    public Map<String, String> a(String str) {
        return new HashMap<>();
    }
}
