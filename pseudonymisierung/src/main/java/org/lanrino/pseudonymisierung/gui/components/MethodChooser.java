/*
 * A labelled combo box for picking a Method, whose list and selection come straight from the
 * method model of the BaseModel it is given.
 */
package org.lanrino.pseudonymisierung.gui.components;

import javax.swing.JComboBox;

import org.lanrino.pseudonymisierung.enums.Method;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.lanrino.pseudonymisierung.gui.model.MethodModel;
import org.lanrino.pseudonymisierung.gui.uielements.LANRINOConstants;
import org.springframework.context.MessageSource;

/**
 * <pre>
 *
 * viewelement und Controller for method combobox
 *
 *
 *
 * <pre>
 **/
public class MethodChooser extends AbstractPsnBasePanel {

	private static final long serialVersionUID = -1051162614491416446L;

	private static final String DESCRIPTION_KEY = "pseu.method";

	private JComboBox<Method> component;

	public MethodChooser(MessageSource messageSource, BaseModel model) {
		super(13, messageSource, model);

		setLabelTxt(DESCRIPTION_KEY);

		MethodModel methodModel = model.getMethodModel();

		// The combo box is built on the model's MethodModel, so a pick is held in that model and
		// no listener or write-back is needed here.
		component = new JComboBox<>(methodModel);

		component.setMinimumSize(LANRINOConstants.STANDARD_UI_DIMENSION);

		add(component);
	}

}
