/*
 * Text field for the LANR input column setting in BaseModel. Its label key comes from the Config
 * entry itself, not from a local constant.
 */
package org.lanrino.pseudonymisierung.gui.components;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.springframework.context.MessageSource;

public class ColumnInputLanrEditor extends AbstractTextField {

	public ColumnInputLanrEditor(MessageSource messageSource, BaseModel model) {
		super(16, messageSource, model);

		// Uses the same Config constant for the label key and for the change subscription below.
		setLabelTxt(Config.COLUMN_INPUT_LANR.getPropertyKey());
		setTextFromModel();
		component.addKeyListener(this);
		// Model changes to COLUMN_INPUT_LANR are reported back to this editor.
		model.addChangeListener(Config.COLUMN_INPUT_LANR, this);

		add(component, "wrap", 1);
	}

	@Override
	protected void setTextToModel(String text) {
		model.setColumnInputLanr(text);
	}

	@Override
	protected void setTextFromModel() {
		component.setText(model.getColumnInputLanr());
	}

}
