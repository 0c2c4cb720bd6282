/*
 * Text field for the column input setting, bound both ways to the model under its change key.
 */
package org.lanrino.pseudonymisierung.gui.components;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.springframework.context.MessageSource;

public class ColumnInputEditor extends AbstractTextField {


    private static final long serialVersionUID = 3329926468368876300L;

    private static final String DESCRIPTION_KEY = "column.input";

    
    public ColumnInputEditor(MessageSource messageSource, BaseModel model) {
        // Shares sort number 14 with ColumnOutputEditor, so compareTo ranks the two as equal.
        super(14, messageSource, model);

        setLabelTxt(DESCRIPTION_KEY);
        setTextFromModel();    

        component.addKeyListener(this);
        model.addChangeListener(Config.COLUMN_INPUT, this);
        
                
        // Index 1 places the field after the caption label, and "wrap" ends the row.
        add(component, "wrap", 1);
    }

    @Override
    protected void setTextToModel(String text) {
        model.setColumnInput(text);
    }

    @Override
    protected void setTextFromModel() {        
        component.setText(model.getColumnInput());
    }

}
