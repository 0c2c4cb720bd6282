/*
 * Base panel for picking one file path and keeping it in step between a JFileChooser, a path label
 * and the model. A file chosen in the dialog flows from the chooser's approve action to the label
 * and then through setNewPathToModel into the model. A model change flows back through
 * setNewPathFromModel to the chooser and then to the label. Subclasses must call initLabel before
 * the chooser fires or the model reports a change, because both handlers write to the label.
 */
package org.lanrino.pseudonymisierung.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.lanrino.pseudonymisierung.gui.uielements.AquaLabelHelper;
import org.lanrino.pseudonymisierung.gui.uielements.LANRINOConstants;
import org.springframework.context.MessageSource;

public abstract class AbstractFileChooser extends AbstractPsnBasePanel implements ActionListener, ChangeListener {

    private static final long serialVersionUID = -8680233141749478442L;

    
    protected JFileChooser component = new JFileChooser();
    
    
    protected JLabel jLabel;
    
    public AbstractFileChooser(int sortierNummer,  MessageSource messageSource,  BaseModel model) {
        super(sortierNummer, messageSource, model);
        
        // The dialog offers only the filters that subclasses add, with no "all files" entry.
        component.setAcceptAllFileFilterUsed(false);
        component.setMinimumSize(LANRINOConstants.STANDARD_UI_DIMENSION);
        
    }

    protected abstract void setNewPathToModel(File selectedFile);
    
    protected abstract void setNewPathFromModel();
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        File selectedFile = component.getSelectedFile();
        // dialog cancelled, or closed without any file selected
        if (selectedFile == null || JFileChooser.CANCEL_SELECTION.equals(e.getActionCommand())) {
            return;
        }
        jLabel.setText(selectedFile.getAbsolutePath());
        setNewPathToModel(selectedFile);        

    }

    public void initLabel() {
        // The label is built from the current selection, so subclasses set the chooser's path from
        // the model first to make the label start with it.
        jLabel = AquaLabelHelper.get(selectedPath(), true);
    }

    /**
     * The chooser's selection as an absolute path, or empty text without one.
     */
    private String selectedPath() {
        return component.getSelectedFile() == null ? "" : component.getSelectedFile().getAbsolutePath();
    }
    
    @Override
    public void stateChanged(ChangeEvent e) {
        // The chooser's selection is refreshed from the model, and the label from the selection.
        setNewPathFromModel();
        jLabel.setText(selectedPath());
        component.repaint();
    }
}
