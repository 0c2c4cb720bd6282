/*
 * Text field for the IKBS output column setting in BaseModel. Key input is pushed to
 * setColumnOutputIkbs, and COLUMN_OUTPUT_IKBS changes reload the text.
 */
package org.lanrino.pseudonymisierung.gui.components;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.springframework.context.MessageSource;

public class ColumnOutputIkbsEditor extends AbstractTextField {

	private static final String DESCRIPTION_KEY = "column.output.ikbs";

	public ColumnOutputIkbsEditor(MessageSource messageSource, BaseModel model) {
		super(14, messageSource, model);

		setLabelTxt(DESCRIPTION_KEY);
		// Shows the current model value before the listeners are attached.
		setTextFromModel();
		component.addKeyListener(this);
		model.addChangeListener(Config.COLUMN_OUTPUT_IKBS, this);

		// Container.add with an index inserts the field at position 1 with the "wrap" constraint.
		add(component, "wrap", 1);
	}

	@Override
	protected void setTextToModel(String text) {
		model.setColumnOutputIkbs(text);
	}

	@Override
	protected void setTextFromModel() {
		component.setText(model.getColumnOutputIkbs());
	}

}
