/*
 * Gives each tab its own working copy of the shared configuration: values are read from and
 * written to a private ConfigModel built from the shared one, while the shared model calls
 * configChanged to push its changes in. The constructor starts the shared model if needed, copies
 * it and registers this instance with it; cleanUp unregisters it. reInit copies the shared state
 * over the working copy again and replays it to the views.
 */
package org.lanrino.pseudonymisierung.gui.model;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PreDestroy;
import javax.swing.event.ChangeListener;

import org.lanrino.pseudonymisierung.config.Config;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionModel implements BaseModel {

	private static final Logger LOG = LoggerFactory.getLogger(ActionModel.class);

	/**
	 * Working copy that every getter and setter here delegates to; the setters never touch
	 * configModel directly.
	 */
	private ConfigModel internalModel;

	private ConfigModel configModel;

	/**
	 * Kinds of change configChanged can apply to the working copy, each routed to its own
	 * ConfigModel method.
	 */
	public enum Event {
		COMBOBOX_CHANGE, VALUE_CHANGE, DATE_CHANGE
	};

	public ActionModel(ConfigModel configModel) {
		this.configModel = configModel;

		// Starting the shared model first means the copy below is made from its started state.
		if (!configModel.isRunning()) {
			configModel.start();
		}

		this.internalModel = new ConfigModel(configModel);

		// Registering keeps this instance reachable from the shared model until cleanUp removes
		// it.
		configModel.addActionModel(this);
	}

	@PreDestroy
	public void cleanUp() throws Exception {
		configModel.removeActionModel(this);
	}

	public DataCollectionPointModel getDataCollectionPointModel() {
		return internalModel.getDataCollectionPointModel();
	}

	public StateModel getStateModel() {
		return internalModel.getStateModel();
	}

	public DateModel getCertificateStartDateModel() {
		return internalModel.getCertificateStartDateModel();
	}

	public Path getCsvOutputFile() {
		return internalModel.getCsvOutputFile();
	}

	public Properties getProperties() {
		return internalModel.getProperties();
	}

	public DateModel getCertificateEndDateModel() {
		return internalModel.getCertificateEndDateModel();
	}

	public String getCertificatePassword() {
		return internalModel.getCertificatePassword();
	}

	public void setCertificatePassword(String certificatePassword) {
		internalModel.setCertificatePassword(certificatePassword);
	}

	public String getColumnMethod() {
		return internalModel.getColumnMethod();
	}

	public MethodModel getMethodModel() {
		return internalModel.getMethodModel();
	}

	public String getColumnInput() {
		return internalModel.getColumnInput();
	}

	public String getRowStart() {
		return internalModel.getRowStart();
	}

	public Path getCsvInputFile() {
		return internalModel.getCsvInputFile();
	}

	public File getRegistrationDir() {
		return internalModel.getRegistrationDir();
	}

	public String getWsUser() {
		return internalModel.getWsUser();
	}

	public String getWsPassword() {
		return internalModel.getWsPassword();
	}

	public File getZusDatenCsv() {
		return internalModel.getZusDatenCsv();
	}

	public void setCsvOutputFile(Path csvOutputFile) {
		internalModel.setCsvOutputFile(csvOutputFile);
	}

	public void setColumnMethod(String columnMethod) {
		internalModel.setColumnMethod(columnMethod);
	}

	public void setColumnInput(String columnInput) {
		internalModel.setColumnInput(columnInput);

	}

	public void setRowStart(String rowStart) {
		internalModel.setRowStart(rowStart);
	}

	public void setCsvInputFile(Path csvInputFile) {
		internalModel.setCsvInputFile(csvInputFile);
	}

	public void setRegistrationDir(File registrationDir) {
		internalModel.setRegistrationDir(registrationDir);
	}

	public void setWsUser(String wsUser) {
		internalModel.setWsUser(wsUser);
	}

	public void setWsPassword(String wsPassword) {
		internalModel.setWsPassword(wsPassword);
	}

	public void setZusDatenCsv(File zusDatenCsv) {
		internalModel.setZusDatenCsv(zusDatenCsv);
	}

	public String getColumnOutput() {
		return internalModel.getColumnOutput();
	}

	public void setColumnOutput(String columnOutput) {
		internalModel.setColumnOutput(columnOutput);
	}

	public void setCertificateStartDate(DateTime selected) {
		internalModel.setCertificateStartDate(selected);
	}

	public void setCertificateEndDate(DateTime selected) {
		internalModel.setCertificateEndDate(selected);
	}

	/**
	 * Combo-box selections are set by their String value rather than by the item itself.
	 */
	public void setMethodModel(String value) {
		internalModel.setMethodModel(value);
	}

	public void setDataCollectionPointModel(String value) {
		internalModel.setDataCollectionPointModel(value);

	}

	public void setStateModel(String value) {
		internalModel.setStateModel(value);
	}

	/**
	 * The configModel parameter shadows the field, and the model passed in is the one handed on. A
	 * null or unknown type falls to the last branch, is only logged and changes nothing.
	 */
	public void configChanged(ConfigModel.ChangeEvent changed, ConfigModel configModel) {

		if (Event.COMBOBOX_CHANGE.equals(changed.getType())) {
			internalModel.changeComboBox(changed, configModel);
		} else if (Event.VALUE_CHANGE.equals(changed.getType())) {
			internalModel.changeValue(changed, configModel);
		} else if (Event.DATE_CHANGE.equals(changed.getType())) {
			internalModel.changeDate(changed, configModel);
		} else {
			LOG.error("Unnown Event!!! <{}> must be one of {}", changed.getType(), Event.values());
		}

	}

	public void addChangeListener(Config config, ChangeListener listener) {
		internalModel.addChangeListener(config, listener);

	}

	/**
	 * Saves the listeners before the copy and puts them back after it, so views registered on this
	 * model keep getting events; the final call then notifies all of them so the views can pick up
	 * the copied state.
	 */
	public void reInit() {

		// merke alle listener des internen models
		Map<Config, ChangeListener> listeners = internalModel.getListeners();

		// übertrage globales config model in action model
		internalModel.set(configModel);

		// setze listener in action model
		internalModel.setListeners(listeners);

		// states im action model wiederherstellen
		internalModel.notifyAllChangeListeners();
	}

}
