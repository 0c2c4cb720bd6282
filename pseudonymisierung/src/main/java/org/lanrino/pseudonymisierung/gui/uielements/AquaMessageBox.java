/*
 * Static helpers that show modal option dialogs with no parent window, using the text as both
 * message and title. Each returns the index of the clicked option, or JOptionPane.CLOSED_OPTION if
 * the dialog is closed.
 */
package org.lanrino.pseudonymisierung.gui.uielements;

import javax.swing.JOptionPane;

public class AquaMessageBox
{

    public static int get(String text)
    {

        Object[] options =
        {"OK", "Abbrechen"};

        // The initial value passed is the Integer options.length, for example 2 here, which equals
        // none of the string options.
        return JOptionPane.showOptionDialog(null, text, text, JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options.length);
    }

    public static int get(String text, Object[] options)
    {

        return JOptionPane.showOptionDialog(null, text, text, JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options.length);
    }

    public static int getInfo(String text)
    {

        Object[] options =
        {"O.K."};

        return JOptionPane.showOptionDialog(null, text, text, JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, options, options.length);
    }
}
