/*
 * Shows a date picker for the certificate start date, bound directly to the model's start-date
 * model.
 */
package org.lanrino.pseudonymisierung.gui.components;

import java.awt.Component;

import net.sourceforge.jdatepicker.JDateComponentFactory;

import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.lanrino.pseudonymisierung.gui.uielements.LANRINOConstants;
import org.springframework.context.MessageSource;

public class CertificateStartTimeChooser extends AbstractPsnBasePanel {


    private static final long serialVersionUID = 2226012540148681202L;

    private static final String DESCRIPTION_KEY = "certificate.startdate";

    
    public CertificateStartTimeChooser(MessageSource messageSource,  BaseModel model) {
        // Sort number 3 ranks it just before the end-date chooser, which uses 4.
        super(3, messageSource, model);
        
        setLabelTxt(DESCRIPTION_KEY);

        // Cast to Component for sizing and adding, while DateFormatter converts between the
        // picker's text and its date.
        Component component = (Component) JDateComponentFactory.createJDatePicker(model.getCertificateStartDateModel(),
                new DateFormatter());
        component.setMinimumSize(LANRINOConstants.STANDARD_UI_DIMENSION);

        add(component);
    }


}
