package org.lanrino.pseudonymisierung.gui.tabs;

/**
 * Marker Interface, for views that work with certificate generation
 *
 */
public interface CertificateView extends ViewComponent {

}
