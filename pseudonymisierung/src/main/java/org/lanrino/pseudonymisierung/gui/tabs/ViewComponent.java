/*
 * Contract for views that carry a sort number and are mutually comparable.
 */
package org.lanrino.pseudonymisierung.gui.tabs;

public interface ViewComponent extends Comparable<ViewComponent>
{

    int getSortierNummer();
}
