/*
 * Delivers a response body of a type each caller chooses, or signals failure without details.
 */
package app.net.api;

public interface FailableCallback {
    <T> void callback(T body);
    void failback();
}
