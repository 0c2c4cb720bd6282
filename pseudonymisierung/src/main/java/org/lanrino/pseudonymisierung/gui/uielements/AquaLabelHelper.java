/*
 * Static factories for labels with a standard preferred size and a MigLayout, building on each
 * other.
 */
package org.lanrino.pseudonymisierung.gui.uielements;

import java.awt.Dimension;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class AquaLabelHelper
{

    public static JLabel get(String text, boolean visibility)
    {

        JLabel jLabel = get();
        jLabel.setText(text);
        jLabel.setVisible(visibility);

        return jLabel;
    }

    public static JLabel get(String text, boolean visibility, Dimension preferredSize)
    {

        // The three-argument overload calls the two-argument one, which calls get(), then replaces
        // the standard preferred size from get() with the given one.
        JLabel jLabel = get(text, visibility);
        jLabel.setPreferredSize(preferredSize);

        return jLabel;
    }

    public static JLabel get()
    {
        JLabel label = new JLabel();
        // The label gets its own MigLayout, so other components can be placed inside it.
        label.setLayout(new MigLayout());
        label.setPreferredSize(LANRINOConstants.STANDARD_UI_DIMENSION);
        return label;
    }

}
