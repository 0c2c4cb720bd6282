/*
 * Declares the settings a view component can read and write, one getter and setter per value, plus
 * the combo-box and date models it binds to, change listeners keyed by Config, and reInit.
 * ActionModel implements it by delegating to its working copy.
 */
package org.lanrino.pseudonymisierung.gui.model;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.event.ChangeListener;

import org.lanrino.pseudonymisierung.config.Config;
import org.joda.time.DateTime;

public interface BaseModel {

	/**
	 * Combo boxes are built on these sub-models, as in StateChooser and MethodChooser.
	 */
	public DataCollectionPointModel getDataCollectionPointModel();

	public StateModel getStateModel();

	public DateModel getCertificateStartDateModel();

	public Path getCsvOutputFile();

	public DateModel getCertificateEndDateModel();

	public String getCertificatePassword();

	public String getColumnMethod();

	public MethodModel getMethodModel();

	public String getColumnInput();

	public String getColumnOutput();

	public String getRowStart();

	public Path getCsvInputFile();

	public File getRegistrationDir();

	public String getWsUser();

	public String getWsPassword();

	public File getZusDatenCsv();

	public Properties getProperties();

	public void setCsvOutputFile(Path csvOutputFile);

	public void setCertificatePassword(String certificatePassword);

	public void setColumnMethod(String columnMethod);

	public void setColumnInput(String columnInput);

	public void setColumnOutput(String columnOutput);

	public void setRowStart(String rowStart);

	public void setCsvInputFile(Path csvInputFile);

	public void setRegistrationDir(File registrationDir);

	public void setWsUser(String wsUser);

	public void setWsPassword(String wsPassword);

	public void setZusDatenCsv(File zusDatenCsv);

	/**
	 * Dates are set as DateTime values but read back through DateModel objects.
	 */
	public void setCertificateStartDate(DateTime selected);

	public void setCertificateEndDate(DateTime selected);

	public void setMethodModel(String methodModel);

	public void setDataCollectionPointModel(String dataCollectionPointModel);

	public void setStateModel(String stateModel);

	/**
	 * Components register under the Config key of the value they show, such as Config.ROW_START,
	 * to be told when it changes.
	 */
	public void addChangeListener(Config config, ChangeListener changeListener);

	public void reInit();

}
