/*
 * Base panel for a masked password field kept in step with the model. Every key release copies the
 * field's full text into the model through setPasswordToModel, and a model change reloads the
 * field through setPasswordFromModel. A checkbox switches between masked and plain display;
 * subclasses add the checkbox and its caption to the panel.
 */
package org.lanrino.pseudonymisierung.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.lanrino.pseudonymisierung.gui.uielements.LANRINOConstants;
import org.springframework.context.MessageSource;

public abstract class AbstractPasswordField extends AbstractPsnBasePanel implements KeyListener, ChangeListener {

    private static final long serialVersionUID = -6016258672647940491L;

    /**
     * Message key for the checkbox caption, which subclasses look up.
     */
    protected static final String CHECKBOX_DESCRIPTION_KEY = "password.show.plain";
    
    protected boolean showPlain = false;

    protected JPasswordField component = new JPasswordField();
    /**
     * Created here but added to the panel by subclasses.
     */
    protected JCheckBox checkBox;
    
    protected abstract void setPasswordToModel(String newPassword);
    
    protected abstract void setPasswordFromModel();
    
    public AbstractPasswordField(int sortierNummer,  MessageSource messageSource,  BaseModel model) {
        super(sortierNummer, messageSource, model);

        component.setMinimumSize(LANRINOConstants.STANDARD_UI_DIMENSION);
        component.setBackground(LANRINOConstants.LANRINO_SEC_LIGHTGRAY);
        add(component);
        
        if (showPlain) {
            component.setEchoChar((char) 0);
        }
        
        component.addKeyListener(null);
        checkBox = new JCheckBox();
        checkBox.setSelected(showPlain);
        checkBox.addActionListener(new ShowPlainActionListener(this));

    }

    @Override
    public void keyTyped(KeyEvent e) {

    }

    @Override
    public void keyPressed(KeyEvent e) {

    }

    @Override
    public void keyReleased(KeyEvent e) {
        // The whole current text is sent each time, not just the changed character, so the model
        // always matches the field.
        setPasswordToModel(new String(component.getPassword()));
    }

    
    private class ShowPlainActionListener implements ActionListener {

        private AbstractPasswordField parent;

        /**
         * @param parent password field whose echo char is toggled
         */
        private ShowPlainActionListener(AbstractPasswordField parent) {
            super();

            this.parent = parent;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Flips the flag of the enclosing field, which is the same panel as parent.
            parent.showPlain = !showPlain;

            // An echo char of 0 shows the typed characters, while '*' masks each one.
            if (showPlain) {
                component.setEchoChar((char) 0);
            } else {
                component.setEchoChar('*');
            }

        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        setPasswordFromModel();
        component.repaint();
    }

}
