/*
 * A labelled password field for the web-service password, kept in step with the model like the
 * other editors, followed by a check box and its caption on the same row.
 */
package org.lanrino.pseudonymisierung.gui.components;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.lanrino.pseudonymisierung.gui.uielements.AquaLabelHelper;
import org.springframework.context.MessageSource;

/**
 * <pre>
 *
 * Viewelement und Controller für das Passwort für die Authentifizierung am bas Webservice
 *
 *
 *
 * <pre>
 **/
public class WsUserPasswordEditor extends AbstractPasswordField {

	private static final long serialVersionUID = 3329926468368876300L;

	private static final String DESCRIPTION_KEY = "ws.user.password";

	public WsUserPasswordEditor(MessageSource messageSource, BaseModel model) {
		super(22, messageSource, model);

		setLabelTxt(DESCRIPTION_KEY);

		setPasswordFromModel();

		model.addChangeListener(Config.USER_PASSWORD, this);

		component.addKeyListener(this);

		add(component);

		add(checkBox);
		// The caption text is looked up by key in the message source for this panel's locale, with
		// no arguments.
		String text = messageSource.getMessage(CHECKBOX_DESCRIPTION_KEY, null, getLocale());

		// The "wrap" constraint makes the caption the last item of its row.
		add(AquaLabelHelper.get(text, true), "wrap");
	}

	/**
	 * sets new value to model
	 **/
	@Override
	protected void setPasswordToModel(String newPassword) {
		model.setWsPassword(newPassword);
	}

	@Override
	protected void setPasswordFromModel() {
		component.setText(model.getWsPassword());
	}
}
