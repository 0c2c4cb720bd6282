/*
 * Base panel for a single-line text field bound to one model value. Each key release copies the
 * field's whole text to the model through setTextToModel, and each model change reloads the field
 * through setTextFromModel. Subclasses register this panel as the key and change listener and add
 * the field to the layout.
 */
package org.lanrino.pseudonymisierung.gui.components;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.lanrino.pseudonymisierung.gui.uielements.LANRINOConstants;
import org.springframework.context.MessageSource;

public abstract class AbstractTextField extends AbstractPsnBasePanel implements KeyListener, ChangeListener {

    private static final long serialVersionUID = -8873097134337851203L;
    
    protected JTextField component = new JTextField();

    protected abstract void setTextToModel(String newText);

    protected abstract void setTextFromModel();
    
    public AbstractTextField(int sortierNummer,  MessageSource messageSource,  BaseModel model) {
        super(sortierNummer, messageSource, model);

        component.setMinimumSize(LANRINOConstants.STANDARD_UI_DIMENSION);
        component.setBackground(LANRINOConstants.LANRINO_SEC_LIGHTGRAY);
    }
    
    @Override
    public void keyTyped(KeyEvent e) {

    }

    @Override
    public void keyPressed(KeyEvent e) {

    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Runs after the key has taken effect, so the text already includes the typed character.
        setTextToModel(component.getText());
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        setTextFromModel();
        component.repaint();
    }

}
