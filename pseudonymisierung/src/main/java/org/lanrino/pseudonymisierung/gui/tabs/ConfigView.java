package org.lanrino.pseudonymisierung.gui.tabs;

/**
 * Marker Interface, for views that work with configuration
 *
 */
public interface ConfigView extends ViewComponent {

}
