/*
 * Opens the given file chooser's open dialog over a parent component whenever the listened-to
 * control fires; the dialog's return value is ignored, and the selection reaches callers through
 * the chooser's own action listeners.
 */
package org.lanrino.pseudonymisierung.gui.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

public class OpenFileChooser implements ActionListener {

  
    private JFileChooser component;
    private Component parent;
    
    
    public OpenFileChooser(JFileChooser component, Component parent) {
        super();
        this.component = component;
        this.parent = parent;
        

    }

    @Override
    public void actionPerformed(ActionEvent e) {
       
       component.showOpenDialog(parent);

    }

}
