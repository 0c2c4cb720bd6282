/*
 * Combo box model offering every Method value, tied to the METHOD entry of the configuration. init
 * selects the method named in properties, and setSelectedFrom copies the selection from another
 * ConfigModel's method model.
 */
package org.lanrino.pseudonymisierung.gui.model;

import java.util.Properties;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.lang3.StringUtils;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.enums.Method;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Highest precedence sorts this bean ahead of beans with lower or no order whenever Spring orders
 * them.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class MethodModel extends DefaultComboBoxModel<Method> implements ComboBoxModel<Method>, InitialisingModel {

	private static final long serialVersionUID = 385721251323910305L;
	private static final Logger LOG = LoggerFactory.getLogger(MethodModel.class);


	public MethodModel() {
		super(Method.values());
	}

	@Override
	public void init(final Properties props) {
		final String property = props.getProperty(Config.METHOD.getPropertyKey());
		try {
			if(StringUtils.isNotBlank(property)) {
				this.setSelectedItem(Method.fromString(property));
			} else {
				MethodModel.LOG.warn("Kein Verfahren voreingestellt.");
			}
		} catch(final PseudonymisationException e) {
			MethodModel.LOG.warn("", e);
		}
	}

	@Override
	public void setSelectedFrom(final ConfigModel model) {
		this.setSelectedItem(model.getMethodModel().getSelectedItem());
	}

	@Override
	public Config getProperty() {
		return Config.METHOD;
	}

}
