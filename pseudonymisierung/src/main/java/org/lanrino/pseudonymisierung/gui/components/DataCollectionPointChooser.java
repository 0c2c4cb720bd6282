/*
 * Lets the user choose a data collection point from a combo box placed after a caption label.
 */
package org.lanrino.pseudonymisierung.gui.components;

import javax.swing.JComboBox;

import org.lanrino.pseudonymisierung.enums.DataCollectionPoint;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.lanrino.pseudonymisierung.gui.model.DataCollectionPointModel;
import org.lanrino.pseudonymisierung.gui.uielements.LANRINOConstants;
import org.springframework.context.MessageSource;

public class DataCollectionPointChooser extends AbstractPsnBasePanel {


    private static final long serialVersionUID = -1051162614491416446L;

    private static final String DESCRIPTION_KEY = "certificate.datacollectionpoint";
    
    JComboBox<DataCollectionPoint> component;
    
    public DataCollectionPointChooser(MessageSource messageSource, BaseModel model) {
        // Sort number 1 ranks it ahead of panels with higher numbers, such as the start-date
        // chooser at 3.
        super(1, messageSource, model);
        
        setLabelTxt(DESCRIPTION_KEY);
                
        DataCollectionPointModel dataCollectionPointModel = model.getDataCollectionPointModel();
        // JComboBox uses the DataCollectionPointModel as its ComboBoxModel, so each selection is
        // stored straight in that shared model and no listener code is needed here.
        component = new JComboBox<>(dataCollectionPointModel);
        component.setMinimumSize(LANRINOConstants.STANDARD_UI_DIMENSION);

        add(component);
    }

}
