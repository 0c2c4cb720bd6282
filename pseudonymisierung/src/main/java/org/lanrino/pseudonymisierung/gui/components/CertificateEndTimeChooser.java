/*
 * Shows a date picker for the certificate end date, bound directly to the model's end-date model,
 * so no listener code is needed here.
 */
package org.lanrino.pseudonymisierung.gui.components;

import java.awt.Component;

import net.sourceforge.jdatepicker.JDateComponentFactory;

import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.lanrino.pseudonymisierung.gui.uielements.LANRINOConstants;
import org.springframework.context.MessageSource;

public class CertificateEndTimeChooser extends AbstractPsnBasePanel {


    private static final long serialVersionUID = -4414150684886217969L;

    private static final String DESCRIPTION_KEY = "certificate.enddate";

    private Component component;
    
    
    public CertificateEndTimeChooser(MessageSource messageSource,  BaseModel model) {
        super(4,  messageSource, model);
        
        setLabelTxt(DESCRIPTION_KEY);

        // The factory result is cast to Component so it can be sized and added, and DateFormatter
        // converts between the picker's text and its date.
        component = (Component) JDateComponentFactory.createJDatePicker(model.getCertificateEndDateModel(),
                new DateFormatter());
        component.setMinimumSize(LANRINOConstants.STANDARD_UI_DIMENSION);

        add(component);
    }


}
