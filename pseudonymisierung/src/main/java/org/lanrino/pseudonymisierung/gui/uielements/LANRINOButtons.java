/*
 * Builds preconfigured Swing buttons through one static factory that sets the shared standard
 * size, caption, background colour and click listener in a single call.
 */
package org.lanrino.pseudonymisierung.gui.uielements;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Enthält hilfsmethoden zum Erzeugen von Buttons.
 *
 *
 */
public class LANRINOButtons extends JButton {

    private static final long serialVersionUID = 2525170419743236618L;

    /**
     * Each call creates a new button with the listener already registered.
     */
    public static JButton get(String text, Color bg, ActionListener l) {
        JButton b = new JButton();
        b.setPreferredSize(LANRINOConstants.STANDARD_UI_DIMENSION);
        b.setText(text);
        b.setBackground(bg);
        b.addActionListener(l);
        return b;
    }
}
