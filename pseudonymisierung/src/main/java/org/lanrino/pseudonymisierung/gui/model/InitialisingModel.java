/*
 * Models that load a selection from properties or copy it from a ConfigModel.
 */
package org.lanrino.pseudonymisierung.gui.model;

import java.util.Properties;

import org.lanrino.pseudonymisierung.config.Config;

public interface InitialisingModel {

	void init(Properties props);

	void setSelectedFrom(ConfigModel model);

	Config getProperty();

}
