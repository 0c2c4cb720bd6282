/*
 * Combo box model offering every StateCode value, tied to the CERTIFICATE_STATE_CODE entry; it
 * loads its selection from properties or copies it from another ConfigModel's state model.
 */
package org.lanrino.pseudonymisierung.gui.model;

import java.util.Properties;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.enums.StateCode;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class StateModel extends DefaultComboBoxModel<StateCode> implements ComboBoxModel<StateCode>, InitialisingModel {

	private static final long serialVersionUID = -5639917183543489546L;
	private static final Logger LOG = LoggerFactory.getLogger(StateModel.class);


	public StateModel() {
		super(StateCode.values());
	}

	@Override
	public void init(final Properties props) {
		final String property = props.getProperty(Config.CERTIFICATE_STATE_CODE.getPropertyKey());
		try {
			// Unlike MethodModel there is no blank check, so a missing entry reaches
			// StateCode.fromString as null; a PseudonymisationException is only logged and the
			// previous selection stays.
			this.setSelectedItem(StateCode.fromString(property));
		} catch(final PseudonymisationException e) {
			StateModel.LOG.warn("", e);
		}
	}

	@Override
	public void setSelectedFrom(final ConfigModel model) {
		this.setSelectedItem(model.getStateModel().getSelectedItem());
	}

	@Override
	public Config getProperty() {
		return Config.CERTIFICATE_STATE_CODE;
	}

}
