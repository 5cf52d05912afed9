// Stand-in for the carrier one-key login SDK that Login calls through these obfuscated names (its
// vendor and real package are not known; no registry serves it): a sign-in service that can't be
// reached here, so pre-fetching the number and opening the authorisation page both report that
// one-key login is not available.
package d.e.a;

import d.e.a.f.b_2;
import d.e.a.f.d_2;
import d.e.a.f.e_2;

public class a_2 {
    /** Any code but 1000 ("authorisation page opened") is a failure. */
    private static final int NOT_AVAILABLE = -1;
    private static final String MESSAGE = "one-key login is not available";
    private static final a_2 INSTANCE = new a_2();

    /** The manager. */
    public static a_2 a() {
        return INSTANCE;
    }

    /** Pre-fetches the phone number. */
    public void b(b_2 listener) {
        listener.a(NOT_AVAILABLE, MESSAGE);
    }

    /** Opens the authorisation page; the second listener would get the login result. */
    public void c(boolean autoFinish, e_2 openListener, d_2 loginListener) {
        openListener.a(NOT_AVAILABLE, MESSAGE);
    }

    /** Shows or hides the SDK's loading indicator (it has none here). */
    public void d(boolean visible) {
    }
}
