/*
 * Text field for the column output setting, bound both ways to the model under its change key.
 */
package org.lanrino.pseudonymisierung.gui.components;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.springframework.context.MessageSource;

public class ColumnOutputEditor extends AbstractTextField {


    private static final long serialVersionUID = 3329926468368876300L;

    private static final String DESCRIPTION_KEY = "column.output";

    
    public ColumnOutputEditor(MessageSource messageSource, BaseModel model) {
        // Shares sort number 14 with ColumnInputEditor, so compareTo returns 0 between the two.
        super(14, messageSource, model);

        setLabelTxt(DESCRIPTION_KEY);
        setTextFromModel();    

        component.addKeyListener(this);
        model.addChangeListener(Config.COLUMN_OUTPUT, this);
        
                
        // Index 1 places the field after the caption label, and "wrap" ends the row.
        add(component, "wrap", 1);
    }

    @Override
    protected void setTextToModel(String text) {
        model.setColumnOutput(text);
    }

    @Override
    protected void setTextFromModel() {        
        component.setText(model.getColumnOutput());
    }

}
