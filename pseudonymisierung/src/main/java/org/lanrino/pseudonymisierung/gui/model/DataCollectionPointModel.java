/*
 * Offers the DataCollectionPoint values in a combo box and sets its selection either by name from
 * properties or from the matching box of another ConfigModel.
 */
package org.lanrino.pseudonymisierung.gui.model;

import java.util.Properties;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.enums.DataCollectionPoint;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Combo box model listing every DataCollectionPoint, bound to the certificate data collection point property.
 */
@Component
public class DataCollectionPointModel extends DefaultComboBoxModel<DataCollectionPoint>
		implements ComboBoxModel<DataCollectionPoint>, InitialisingModel {

	private static final long serialVersionUID = 6154300829017415523L;
	private static final Logger LOG = LoggerFactory.getLogger(DataCollectionPointModel.class);


	public DataCollectionPointModel() {
		// Entries follow the order of values(); DefaultComboBoxModel selects the first entry when
		// it is given a non-empty array.
		super(DataCollectionPoint.values());
	}

	@Override
	public void init(final Properties props) {
		final String property = props.getProperty(Config.CERTIFICATE_DATACOLLECTIONPOINT.getPropertyKey());
		try {
			// A name that fromString rejects with a PseudonymisationException is only logged as a
			// warning, and the current selection stays.
			this.setSelectedItem(DataCollectionPoint.fromString(property));
		} catch(final PseudonymisationException e) {
			DataCollectionPointModel.LOG.warn("", e);
		}
	}

	@Override
	public void setSelectedFrom(final ConfigModel model) {
		// Takes the other model's selected object itself and not its name, so both boxes hold the
		// same enum constant.
		this.setSelectedItem(model.getDataCollectionPointModel().getSelectedItem());
	}

	@Override
	public Config getProperty() {
		return Config.CERTIFICATE_DATACOLLECTIONPOINT;
	}

}
