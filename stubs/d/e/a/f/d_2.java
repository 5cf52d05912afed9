// Stand-in for the carrier one-key login SDK that Login calls through these obfuscated names (its
// vendor and real package are not known; no registry serves it): the login result listener. Login
// overrides nothing in it, and no result comes here.
package d.e.a.f;

public interface d_2 {
}
