/*
 * Edits the certificate password: the inherited field is filled from the model, follows model
 * changes for the password key, and writes each key release back to the model.
 */
package org.lanrino.pseudonymisierung.gui.components;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.lanrino.pseudonymisierung.gui.uielements.AquaLabelHelper;
import org.springframework.context.MessageSource;

public class CertificatePasswordEditor extends AbstractPasswordField {


    private static final long serialVersionUID = 3329926468368876300L;

    private static final String DESCRIPTION_KEY = "certificate.password";

    
    public CertificatePasswordEditor(MessageSource messageSource, BaseModel model) {
        super(5, messageSource, model);

        setLabelTxt(DESCRIPTION_KEY);
        // Fills the field before the listeners are registered, so it starts with the stored
        // password.
        setPasswordFromModel();
               
        model.addChangeListener(Config.CERTIFICATE_PASSWORD, this);
        component.addKeyListener(this);
        add(component);
        // The show-plain checkbox and its caption follow the field, and "wrap" after the caption
        // ends the row.
        add(checkBox);
        
        String text = messageSource.getMessage(CHECKBOX_DESCRIPTION_KEY, null, getLocale());
        add(AquaLabelHelper.get(text, true), "wrap");
    }

    @Override
    protected void setPasswordToModel(String newPassword) {
        
        model.setCertificatePassword(newPassword);

    }

    @Override
    protected void setPasswordFromModel() {
        component.setText(model.getCertificatePassword());
    }

}
