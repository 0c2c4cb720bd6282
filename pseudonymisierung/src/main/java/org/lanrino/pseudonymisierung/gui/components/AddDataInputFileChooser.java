/*
 * Lets the user pick the CSV file of additional data and keeps that choice in the model under its
 * own change key.
 */
package org.lanrino.pseudonymisierung.gui.components;

import java.io.File;

import javax.swing.filechooser.FileNameExtensionFilter;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.gui.actions.OpenFileChooser;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.lanrino.pseudonymisierung.gui.tabs.ConfigView;
import org.lanrino.pseudonymisierung.gui.tabs.PseudoToBasView;
import org.lanrino.pseudonymisierung.gui.uielements.AquaButtons;
import org.lanrino.pseudonymisierung.gui.uielements.LANRINOConstants;
import org.springframework.context.MessageSource;

public class AddDataInputFileChooser extends AbstractFileChooser implements PseudoToBasView, ConfigView {


    private static final long serialVersionUID = 3329926468368876300L;

    private static final String DESCRIPTION_KEY = "add.data.csv.input.file";
    private static final String DIALOG_TITLE = "Zusatzdaten CSV-Dateiname";

    
    public AddDataInputFileChooser(MessageSource messageSource,  BaseModel model) {
        // Sort number 18 places this panel among the others through compareTo.
        super(18, messageSource, model);
     
        setLabelTxt(DESCRIPTION_KEY);
        
        FileNameExtensionFilter fnef = new FileNameExtensionFilter("CSV-Dateien", "csv");
        component.addChoosableFileFilter(fnef);
        component.setDialogTitle(DIALOG_TITLE);        
        // Preselects the model's file before the label is built, so the label shows that path.
        setNewPathFromModel();
        
        component.addActionListener(this);
        
        model.addChangeListener(Config.ADD_DATA_CSV_INPUT_FILE, this);
        
        // Index 1 puts the button right after the caption label that setLabelTxt added.
        add(AquaButtons.get("Pfad ausw\u00e4hlen", LANRINOConstants.LANRINO_SEC_DARKGRAY, new OpenFileChooser(component, this)), 1);
        
        initLabel();
        
        // The path label follows at index 2, and "wrap" ends the MigLayout row.
        add(jLabel, "wrap", 2);
    }

    @Override
    protected void setNewPathToModel(File selectedFile) {
        // The model takes the File itself, unlike the CSV input and output choosers, which convert
        // it to a Path.
        model.setZusDatenCsv(selectedFile);
    }

    @Override
    protected void setNewPathFromModel() {
        component.setSelectedFile(model.getZusDatenCsv());
    }

}
