/*
 * Helpers for making uniformly sized buttons with a caption, a background colour and a listener.
 */
package org.lanrino.pseudonymisierung.gui.uielements;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class AquaButtons extends JButton
{

    private static final long serialVersionUID = 2525170419743236618L;

    public static JButton get(String text, Color bg, ActionListener listener)
    {

        // get builds and returns a plain JButton, not an AquaButtons instance.
        JButton button = new JButton();
        button.setPreferredSize(LANRINOConstants.STANDARD_UI_DIMENSION);
        button.setText(text);
        button.setBackground(bg);
        button.addActionListener(listener);

        return button;
    }

}
