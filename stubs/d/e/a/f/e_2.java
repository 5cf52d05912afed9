// Stand-in for the carrier one-key login SDK that Login calls through these obfuscated names (its
// vendor and real package are not known; no registry serves it): told whether the authorisation
// page opened (code 1000).
package d.e.a.f;

public interface e_2 {
    void a(int code, String result);
}
