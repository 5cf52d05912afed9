// Stand-in for the carrier one-key login SDK that Login calls through these obfuscated names (its
// vendor and real package are not known; no registry serves it): told the outcome of
// pre-fetching the phone number.
package d.e.a.f;

public interface b_2 {
    void a(int code, String result);
}
