/*
 * Text field that shows the STO input column setting from the shared BaseModel. It fills itself
 * from the model's getter and writes the text back through setColumnInputSto.
 */
package org.lanrino.pseudonymisierung.gui.components;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.springframework.context.MessageSource;

public class ColumnInputStoEditor extends AbstractTextField {

	private static final String DESCRIPTION_KEY = "column.input.sto";

	public ColumnInputStoEditor(MessageSource messageSource, BaseModel model) {
		super(15, messageSource, model);

		setLabelTxt(DESCRIPTION_KEY);
		setTextFromModel();
		component.addKeyListener(this);
		// Subscribes only to COLUMN_INPUT_STO changes, so changes made elsewhere refresh this
		// field.
		model.addChangeListener(Config.COLUMN_INPUT_STO, this);

		add(component, "wrap", 1);
	}

	@Override
	protected void setTextToModel(String text) {
		model.setColumnInputSto(text);
	}

	@Override
	protected void setTextFromModel() {
		component.setText(model.getColumnInputSto());
	}

}
