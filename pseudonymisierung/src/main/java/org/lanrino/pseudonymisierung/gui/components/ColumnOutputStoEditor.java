/*
 * Text field for the STO output column setting in BaseModel. Key input is pushed to
 * setColumnOutputSto, and COLUMN_OUTPUT_STO changes reload the text.
 */
package org.lanrino.pseudonymisierung.gui.components;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.springframework.context.MessageSource;

public class ColumnOutputStoEditor extends AbstractTextField {

	private static final String DESCRIPTION_KEY = "column.output.sto";

	public ColumnOutputStoEditor(MessageSource messageSource, BaseModel model) {
		super(15, messageSource, model);

		setLabelTxt(DESCRIPTION_KEY);
		// Shows the current model value before the listeners are attached.
		setTextFromModel();
		component.addKeyListener(this);
		model.addChangeListener(Config.COLUMN_OUTPUT_STO, this);

		// Container.add with an index inserts the field at position 1 with the "wrap" constraint.
		add(component, "wrap", 1);
	}

	@Override
	protected void setTextToModel(String text) {
		model.setColumnOutputSto(text);
	}

	@Override
	protected void setTextFromModel() {
		component.setText(model.getColumnOutputSto());
	}

}
