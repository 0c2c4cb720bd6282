package org.lanrino.pseudonymisierung.gui.tabs;

/**
 * Marker Interface, for views that work with pseudonomisation
 *
 */
public interface PseudoView extends ViewComponent {

}
