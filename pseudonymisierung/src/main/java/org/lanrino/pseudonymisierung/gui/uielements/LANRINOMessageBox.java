/*
 * Shows modal option dialogs with no parent window, uses the statement text as both title and
 * message, and returns the index of the button the user pressed.
 */
package org.lanrino.pseudonymisierung.gui.uielements;

import javax.swing.JOptionPane;

/**
 * Erzeugt eine MessageBox bei Bedarf und gibt den gedrückten Button als INT
 * zurueck. 0=OK 1=Abbruch
 *
 *
 */
public class LANRINOMessageBox {

    public static int get(String strAussage) {
        Object[] options = {
                "OK",
                "Abbrechen"
        };
        // Index 0 is "OK" and 1 is "Abbrechen"; closing the dialog without choosing returns
        // JOptionPane.CLOSED_OPTION, which is -1.
        return JOptionPane.showOptionDialog(null,
                strAussage,
                strAussage,
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options.length);
    }

    /**
     * The result indexes into the caller's options array.
     */
    public static int get(String strAussage, Object[] options) {
        return JOptionPane.showOptionDialog(null,
                strAussage,
                strAussage,
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options.length);
    }

    public static int getInfo(String strAussage) {
        Object[] options = {
                "O.K."
        };
        // With a single button, the result is 0 on confirmation or -1 when the dialog is closed.
        return JOptionPane.showOptionDialog(null,
                strAussage,
                strAussage,
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null,
                options,
                options.length);
    }

}
