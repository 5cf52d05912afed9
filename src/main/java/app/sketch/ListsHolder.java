/*
 * Declares a class whose only member is a no-argument constructor.
 */
package app.sketch;

import java.util.ArrayList;

public class ListsHolder {
    public ListsHolder() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }
}
