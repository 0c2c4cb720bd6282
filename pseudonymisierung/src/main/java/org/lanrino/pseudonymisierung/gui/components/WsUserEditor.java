/*
 * A labelled text field for the web-service user name, kept in step with the model: keystrokes are
 * passed to the model and model changes to that setting refresh the field.
 */
package org.lanrino.pseudonymisierung.gui.components;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.springframework.context.MessageSource;

/**
 * <pre>
 *
 * ViewElement und Controller for WSUser editor
 *
 *
 *
 * <pre>
 **/
public class WsUserEditor extends AbstractTextField {

	private static final long serialVersionUID = 3329926468368876300L;

	private static final String DESCRIPTION_KEY = "ws.user.name";

	public WsUserEditor(MessageSource messageSource, BaseModel model) {
		super(21, messageSource, model);

		setLabelTxt(DESCRIPTION_KEY);

		// Fills the field from the model before the key and change listeners are added.
		setTextFromModel();

		component.addKeyListener(this);

		model.addChangeListener(Config.USER_NAME, this);

		add(component, "wrap", 1);
	}

	@Override
	protected void setTextToModel(String text) {
		model.setWsUser(text);
	}

	@Override
	protected void setTextFromModel() {
		component.setText(model.getWsUser());
	}

}
