/*
 * A labelled combo box for picking a StateCode, listing and holding its choice in the state model
 * of the given BaseModel.
 */
package org.lanrino.pseudonymisierung.gui.components;

import javax.swing.JComboBox;

import org.lanrino.pseudonymisierung.enums.StateCode;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.lanrino.pseudonymisierung.gui.uielements.LANRINOConstants;
import org.springframework.context.MessageSource;

/**
 * <pre>
 *
 * Viewelement for Combobox
 *
 *
 *
 * <pre>
 **/
public class StateChooser extends AbstractPsnBasePanel {

	private static final long serialVersionUID = 5820638799159444862L;

	private static final String DESCRIPTION_KEY = "certificate.stateCode";

	public StateChooser(MessageSource messageSource, BaseModel model) {
		super(2, messageSource, model);

		setLabelTxt(DESCRIPTION_KEY);

		// Kept as a local because nothing needs it later: its selection lives in the model it is
		// built on.
		JComboBox<StateCode> component = new JComboBox<>(model.getStateModel());
		component.setMinimumSize(LANRINOConstants.STANDARD_UI_DIMENSION);

		add(component);
	}

}
