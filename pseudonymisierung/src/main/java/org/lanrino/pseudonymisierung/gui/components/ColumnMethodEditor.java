/*
 * Text field for the column method setting, bound both ways to the model under its change key.
 */
package org.lanrino.pseudonymisierung.gui.components;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.springframework.context.MessageSource;

public class ColumnMethodEditor extends AbstractTextField {


    private static final long serialVersionUID = 3329926468368876300L;

    private static final String DESCRIPTION_KEY = "column.method";

    
    public ColumnMethodEditor(MessageSource messageSource, BaseModel model) {
        // Sort number 11 ranks it ahead of the two column editors that use 14.
        super(11, messageSource, model);

        setLabelTxt(DESCRIPTION_KEY);
        // Loads the stored value before the listeners are added, so the field starts filled.
        setTextFromModel();    

        component.addKeyListener(this);
        model.addChangeListener(Config.COLUMN_METHOD, this);
        
                
        // The field sits at index 1, right after its caption, and closes the MigLayout row.
        add(component, "wrap", 1);
    }

    @Override
    protected void setTextToModel(String text) {
        model.setColumnMethod(text);
    }

    @Override
    protected void setTextFromModel() {        
        component.setText(model.getColumnMethod());
    }

}
