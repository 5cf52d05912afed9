// Stand-in for d.g.a.t.a_2, the video-cache library's Context-backed store (see d.g.a.t.d_2):
// keeps each entry under its key for as long as the process runs.
package d.g.a.t;

import android.content.Context;

import d.g.a.p;

import java.util.HashMap;
import java.util.Map;

public class a_2 implements c_2 {
    private final Map<String, p> entries = new HashMap<>();

    public a_2(Context context) {
    }

    @Override
    public synchronized void a(String str, p storeEntry) {
        entries.put(str, storeEntry);
    }

    @Override
    public synchronized p b(String str) {
        return entries.get(str);
    }
}
