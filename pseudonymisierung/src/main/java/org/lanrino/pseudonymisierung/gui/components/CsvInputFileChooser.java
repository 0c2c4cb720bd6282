/*
 * Lets the user pick the input CSV file and keeps it in the model as a Path under its own change
 * key.
 */
package org.lanrino.pseudonymisierung.gui.components;

import java.io.File;
import java.nio.file.Paths;

import javax.swing.filechooser.FileNameExtensionFilter;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.gui.actions.OpenFileChooser;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.lanrino.pseudonymisierung.gui.uielements.AquaButtons;
import org.lanrino.pseudonymisierung.gui.uielements.LANRINOConstants;
import org.springframework.context.MessageSource;

public class CsvInputFileChooser extends AbstractFileChooser {


    private static final long serialVersionUID = 3329926468368876300L;

    private static final String DESCRIPTION_KEY = "pseu.csv.input.file";
    private static final String DIALOG_TITLE = "Eingangs CSV-Dateiname";

    
    public CsvInputFileChooser(MessageSource messageSource,  BaseModel model) {
        // Sort number 17 places it just before the additional-data chooser at 18.
        super(17, messageSource, model);
     
        setLabelTxt(DESCRIPTION_KEY);
        
        FileNameExtensionFilter fnef = new FileNameExtensionFilter("CSV-Dateien", "csv");
        component.addChoosableFileFilter(fnef);
        component.setDialogTitle(DIALOG_TITLE);        
        // Preselects the model's file before initLabel, so the label starts with that path.
        setNewPathFromModel();
        
        component.addActionListener(this);
        
        model.addChangeListener(Config.PSEU_CSV_INPUT_FILE, this);
        
        // The button goes to index 1 after the caption, and the path label then takes index 2 and
        // ends the row.
        add(AquaButtons.get("Pfad ausw\u00e4hlen", LANRINOConstants.LANRINO_SEC_DARKGRAY, new OpenFileChooser(component, this)), 1);
        
        initLabel();
        
        add(jLabel, "wrap", 2);
    }

    @Override
    protected void setNewPathToModel(File selectedFile) {
        // Converts the file to a Path through its URI, because the model stores a Path.
        model.setCsvInputFile(Paths.get(selectedFile.toURI()));
    }

    @Override
    protected void setNewPathFromModel() {
        // The model must hold a path here, since calling toFile on a null result throws
        // NullPointerException.
        component.setSelectedFile(model.getCsvInputFile().toFile());
    }

}
