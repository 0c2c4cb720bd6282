/*
 * A labelled text field for the start row that mirrors the model's row-start value: typing is
 * passed to the model, and changes to that setting in the model refresh the field.
 */
package org.lanrino.pseudonymisierung.gui.components;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.springframework.context.MessageSource;

/**
 * <pre>
 *
 * viewelement und Controller for entering the Start Row
 *
 *
 *
 * <pre>
 **/
public class RowStartEditor extends AbstractTextField {

	private static final long serialVersionUID = 3329926468368876300L;

	private static final String DESCRIPTION_KEY = "row.start";

	public RowStartEditor(MessageSource messageSource, BaseModel model) {
		super(16, messageSource, model);

		setLabelTxt(DESCRIPTION_KEY);

		setTextFromModel();

		component.addKeyListener(this);

		model.addChangeListener(Config.ROW_START, this);

		add(component, "wrap", 1);
	}

	@Override
	protected void setTextToModel(String text) {
		// The start row is kept as raw text; nothing here parses or checks it as a number.
		model.setRowStart(text);
	}

	@Override
	protected void setTextFromModel() {
		component.setText(model.getRowStart());
	}
}
