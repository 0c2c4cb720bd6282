package org.lanrino.pseudonymisierung.gui.tabs;

/**
 * Marker Interface, for views that work with depseudonymisation
 *
 */
public interface DepseudoView extends ViewComponent {

}
