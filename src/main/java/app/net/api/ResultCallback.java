/*
 * Delivers a response body of a type each caller chooses, with no failure path.
 */
package app.net.api;

public interface ResultCallback {
    <T> void callback(T body);
}
