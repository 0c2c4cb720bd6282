/*
 * Creates Swing labels in layers: the no-argument factory sets a MigLayout and the standard size,
 * and the other overloads call down to it before adding text, visibility and an optional size.
 */
package org.lanrino.pseudonymisierung.gui.uielements;

import java.awt.Dimension;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * Enthält hilfsmethoden zum Erzeugen von Labels.
 *
 *
 */
public class LANRINOLabelHelper {

    public static JLabel get(String text, boolean visibility) {
        JLabel lbl = get();
        lbl.setText(text);
        lbl.setVisible(visibility);
        return lbl;
    }

    public static JLabel get(String text, boolean visibility, Dimension dim) {
        JLabel lbl = get(text, visibility);
        // This runs after the standard size was set, so dim replaces it.
        lbl.setPreferredSize(dim);
        return lbl;
    }

    public static JLabel get() {
        JLabel lbl = new JLabel();
        lbl.setLayout(new MigLayout());
        lbl.setPreferredSize(LANRINOConstants.STANDARD_UI_DIMENSION);
        return lbl;
    }
}
