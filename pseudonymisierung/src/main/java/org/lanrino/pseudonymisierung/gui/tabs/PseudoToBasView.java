package org.lanrino.pseudonymisierung.gui.tabs;

/**
 * Marker Interface, for views that work with transfer of encrypted data to the bas
 *
 */
public interface PseudoToBasView extends ViewComponent {

}
