/*
 * Holds every setting in plain fields plus three combo box models and two date models, fills them
 * from a properties file in start, and turns them back into Properties in getProperties, which
 * leaves unset values out. Another ConfigModel is brought in line by copying: set takes
 * everything, while changeComboBox, changeValue and changeDate each take one group. Listeners
 * registered per Config key learn of changes through notifyAllChangeListeners or, for dates,
 * through dateChanged, and registered ActionModels through notifyActionModels. isRunning stays
 * false until start or the copy constructor has run.
 */
package org.lanrino.pseudonymisierung.gui.model;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeListener;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.lanrino.pseudonymisierung.config.Config;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The shared configuration. It is loaded from {@value #CONFIG_FILE} in the user's home directory, which the
 * configuration tab saves, and copied into each tab's {@link ActionModel}.
 */
@Component
public class ConfigModel implements BaseModel {

	/**
	 * start resolves this name against the user.home system property, so changing that property
	 * points the model at another file, as the tests do.
	 */
	public static final String CONFIG_FILE = "pseudonym-config.properties";

	private static final Logger LOG = LoggerFactory.getLogger(ConfigModel.class);

	/**
	 * Stands for an unset CSV file, since the choosers need a path they can call toFile on.
	 */
	private static final Path NO_FILE = Paths.get("");

	/**
	 * A change of the shared configuration, telling which kind of values changed.
	 */
	public static class ChangeEvent extends javax.swing.event.ChangeEvent {

		private static final long serialVersionUID = -3155412866532906380L;

		/**
		 * Tells the receiver which group of values changed, so it can copy only that group.
		 */
		private final ActionModel.Event type;

		public ChangeEvent(final Object source, final ActionModel.Event type) {
			super(source);
			this.type = type;
		}

		public ActionModel.Event getType() {
			return this.type;
		}
	}

	private final MethodModel methodModel;
	private final StateModel stateModel;
	private final DataCollectionPointModel dataCollectionPointModel;
	/**
	 * Both date models report to dateChanged, which finds the listener by the model's Config key;
	 * the null start value means that no date is picked.
	 */
	private final DateModel certificateStartDateModel = new DateModel((DateTime) null, this::dateChanged, Config.CERTIFICATE_STARTDATE);
	private final DateModel certificateEndDateModel = new DateModel((DateTime) null, this::dateChanged, Config.CERTIFICATE_ENDDATE);

	private String certificatePassword;
	private String columnMethod;
	private String columnInput;
	private String columnOutput;
	private String rowStart;
	private String wsUser;
	private String wsPassword;
	/**
	 * NO_FILE, not null, marks an unset CSV file: start produces it for a missing key through the
	 * empty default, and getProperties leaves it out by comparing with equals. Without that check
	 * the empty path would be written as the absolute working directory.
	 */
	private Path csvInputFile = NO_FILE;
	private Path csvOutputFile = NO_FILE;
	private File registrationDir;
	private File zusDatenCsv;

	/**
	 * Holds one listener per Config key: a second addChangeListener for the same key replaces the
	 * first. The field is not final because setListeners swaps the whole map.
	 */
	private Map<Config, ChangeListener> listeners = new EnumMap<>(Config.class);
	/**
	 * A copy-on-write list lets notifyActionModels keep iterating even if an ActionModel adds or
	 * removes itself during configChanged.
	 */
	private final List<ActionModel> actionModels = new CopyOnWriteArrayList<>();
	private boolean running = false;

	@Autowired
	public ConfigModel(final MethodModel methodModel, final StateModel stateModel,
			final DataCollectionPointModel dataCollectionPointModel) {
		this.methodModel = methodModel;
		this.stateModel = stateModel;
		this.dataCollectionPointModel = dataCollectionPointModel;
	}

	/**
	 * A copy with its own combo box and date models, and without listeners.
	 */
	public ConfigModel(final ConfigModel model) {
		// Fresh combo box models keep a selection made in the copy from moving the original's
		// boxes. running is set without reading the file, so the copy counts as loaded.
		this(new MethodModel(), new StateModel(), new DataCollectionPointModel());
		this.set(model);
		this.running = true;
	}

	public boolean isRunning() {
		return this.running;
	}

	/**
	 * Loads the saved configuration; without one the defaults stay.
	 */
	public void start() {
		// If the file is missing or fails to load, the Properties stay empty or partly filled (the
		// IOException is only logged). Every getProperty below then returns null, so start resets
		// the fields and does not keep values set earlier.
		final Properties props = new Properties();
		final Path file = Paths.get(System.getProperty("user.home"), CONFIG_FILE);
		if (Files.exists(file)) {
			try (InputStream in = Files.newInputStream(file)) {
				props.load(in);
			} catch (final IOException e) {
				ConfigModel.LOG.error("", e);
			}
		}
		// Combo boxes are initialised only when their key is present; otherwise they keep their
		// current selection, unlike the plain fields below, which become null.
		for (final InitialisingModel model : this.comboBoxModels()) {
			if (props.containsKey(model.getProperty().getPropertyKey())) {
				model.init(props);
			}
		}
		this.certificatePassword = props.getProperty(Config.CERTIFICATE_PASSWORD.getPropertyKey());
		this.columnMethod = props.getProperty(Config.COLUMN_METHOD.getPropertyKey());
		this.columnInput = props.getProperty(Config.COLUMN_INPUT.getPropertyKey());
		this.columnOutput = props.getProperty(Config.COLUMN_OUTPUT.getPropertyKey());
		this.rowStart = props.getProperty(Config.ROW_START.getPropertyKey());
		this.wsUser = props.getProperty(Config.USER_NAME.getPropertyKey());
		this.wsPassword = props.getProperty(Config.USER_PASSWORD.getPropertyKey());
		// The empty default yields NO_FILE for a missing key, because Paths.get would throw on
		// null.
		this.csvInputFile = Paths.get(props.getProperty(Config.PSEU_CSV_INPUT_FILE.getPropertyKey(), ""));
		this.csvOutputFile = Paths.get(props.getProperty(Config.PSEU_CSV_OUTPUT_FILE.getPropertyKey(), ""));
		this.registrationDir = toFile(props.getProperty(Config.REGISTRATION_DIR.getPropertyKey()));
		this.zusDatenCsv = toFile(props.getProperty(Config.ADD_DATA_CSV_INPUT_FILE.getPropertyKey()));
		// A saved date that does not match DateModel.FORMAT makes Joda's parseDateTime throw an
		// IllegalArgumentException, which leaves start before running is set.
		this.certificateStartDateModel.setValue(toDate(props.getProperty(Config.CERTIFICATE_STARTDATE.getPropertyKey())));
		this.certificateEndDateModel.setValue(toDate(props.getProperty(Config.CERTIFICATE_ENDDATE.getPropertyKey())));
		this.running = true;
	}

	/**
	 * Each set value as a String under its Config key; unset values are left out.
	 */
	@Override
	public Properties getProperties() {
		// Each value goes through put, so null or blank values add no key, and a reader sees an
		// unset setting as missing.
		final Properties props = new Properties();
		put(props, Config.CERTIFICATE_DATACOLLECTIONPOINT, this.dataCollectionPointModel.getSelectedItem());
		put(props, Config.CERTIFICATE_STATE_CODE, this.stateModel.getSelectedItem());
		put(props, Config.METHOD, this.methodModel.getSelectedItem());
		// The dates are printed with the same DateModel.FORMAT that toDate parses, so a saved date
		// can be read back by start.
		put(props, Config.CERTIFICATE_STARTDATE, format(this.certificateStartDateModel.getValue()));
		put(props, Config.CERTIFICATE_ENDDATE, format(this.certificateEndDateModel.getValue()));
		put(props, Config.CERTIFICATE_PASSWORD, this.certificatePassword);
		put(props, Config.COLUMN_METHOD, this.columnMethod);
		put(props, Config.COLUMN_INPUT, this.columnInput);
		put(props, Config.COLUMN_OUTPUT, this.columnOutput);
		put(props, Config.ROW_START, this.rowStart);
		put(props, Config.USER_NAME, this.wsUser);
		put(props, Config.USER_PASSWORD, this.wsPassword);
		// Paths are made absolute, so the stored value does not depend on the working directory of
		// whoever reads it.
		put(props, Config.PSEU_CSV_INPUT_FILE, NO_FILE.equals(this.csvInputFile) ? null : this.csvInputFile.toAbsolutePath());
		put(props, Config.PSEU_CSV_OUTPUT_FILE, NO_FILE.equals(this.csvOutputFile) ? null : this.csvOutputFile.toAbsolutePath());
		put(props, Config.REGISTRATION_DIR, this.registrationDir == null ? null : this.registrationDir.getAbsolutePath());
		put(props, Config.ADD_DATA_CSV_INPUT_FILE, this.zusDatenCsv == null ? null : this.zusDatenCsv.getAbsolutePath());
		return props;
	}

	/**
	 * Takes over every value of the given model, leaving this model's listeners as they are.
	 */
	public void set(final ConfigModel model) {
		// Combo boxes first, then plain values, then dates; only the date step goes through models
		// that call back into this instance, through dateChanged.
		this.copyComboBoxes(model);
		this.copyValues(model);
		this.copyDates(model);
	}

	/**
	 * The event is not used; only the selections are copied, and no listener is notified here.
	 */
	public void changeComboBox(final ChangeEvent event, final ConfigModel model) {
		this.copyComboBoxes(model);
	}

	/**
	 * Unlike the other two change methods, this one notifies every listener after copying, because
	 * the copied plain fields have no model of their own that could signal the change.
	 */
	public void changeValue(final ChangeEvent event, final ConfigModel model) {
		this.copyValues(model);
		this.notifyAllChangeListeners();
	}

	public void changeDate(final ChangeEvent event, final ConfigModel model) {
		this.copyDates(model);
	}

	public void addActionModel(final ActionModel actionModel) {
		this.actionModels.add(actionModel);
	}

	public void removeActionModel(final ActionModel actionModel) {
		this.actionModels.remove(actionModel);
	}

	/**
	 * Hands every kind of change on to the tabs' models.
	 */
	public void notifyActionModels() {
		// Each registered ActionModel receives one call per Event value, so with two models and
		// three event types there are six calls, each with a new event.
		for (final ActionModel actionModel : this.actionModels) {
			for (final ActionModel.Event type : ActionModel.Event.values()) {
				actionModel.configChanged(new ChangeEvent(this, type), this);
			}
		}
	}

	@Override
	public void addChangeListener(final Config config, final ChangeListener changeListener) {
		this.listeners.put(config, changeListener);
	}

	public Map<Config, ChangeListener> getListeners() {
		return this.listeners;
	}

	public void setListeners(final Map<Config, ChangeListener> listeners) {
		this.listeners = listeners;
	}

	public void notifyAllChangeListeners() {
		// One event object is shared by all listeners. Listeners can also receive date events from
		// dateChanged, whose source is a DateModel and not this model.
		final ChangeEvent event = new ChangeEvent(this, ActionModel.Event.VALUE_CHANGE);
		for (final ChangeListener listener : this.listeners.values()) {
			listener.stateChanged(event);
		}
	}

	/**
	 * Reloads the saved configuration.
	 */
	@Override
	public void reInit() {
		// start reloads and overwrites every field from the file, and the notification afterwards
		// lets every listener redraw from the new values.
		this.start();
		this.notifyAllChangeListeners();
	}

	private void copyComboBoxes(final ConfigModel model) {
		// Each box reads the selection of the matching box in the given model.
		for (final InitialisingModel comboBoxModel : this.comboBoxModels()) {
			comboBoxModel.setSelectedFrom(model);
		}
	}

	private void copyValues(final ConfigModel model) {
		this.certificatePassword = model.certificatePassword;
		this.columnMethod = model.columnMethod;
		this.columnInput = model.columnInput;
		this.columnOutput = model.columnOutput;
		this.rowStart = model.rowStart;
		this.wsUser = model.wsUser;
		this.wsPassword = model.wsPassword;
		this.csvInputFile = model.csvInputFile;
		this.csvOutputFile = model.csvOutputFile;
		this.registrationDir = model.registrationDir;
		this.zusDatenCsv = model.zusDatenCsv;
	}

	private void copyDates(final ConfigModel model) {
		this.certificateStartDateModel.setValue(model.certificateStartDateModel.getValue());
		this.certificateEndDateModel.setValue(model.certificateEndDateModel.getValue());
	}

	private List<InitialisingModel> comboBoxModels() {
		// Builds a new fixed-size list of the three boxes on each call, in the same order each
		// time.
		return Arrays.asList(this.methodModel, this.stateModel, this.dataCollectionPointModel);
	}

	/**
	 * A date picked in a date model is handed on to the listener of its key.
	 */
	private void dateChanged(final javax.swing.event.ChangeEvent event) {
		// The cast holds because the two date models are the only ones in this class built with
		// this callback. Without a listener for the key, the event is dropped.
		final ChangeListener listener = this.listeners.get(((DateModel) event.getSource()).getProperty());
		if (listener != null) {
			listener.stateChanged(event);
		}
	}

	/**
	 * Selects a combo box entry by its name, as the saved configuration does.
	 */
	private static void select(final InitialisingModel model, final String value) {
		// Builds a one-key Properties so that a name such as "LQS" goes through the same init as
		// the saved file. value must not be null, since Properties.setProperty rejects null. How
		// an unknown name is handled depends on the model's init.
		final Properties props = new Properties();
		props.setProperty(model.getProperty().getPropertyKey(), value);
		model.init(props);
	}

	private static void put(final Properties props, final Config config, final Object value) {
		// A value whose text is blank, such as "  ", is skipped just like null, so the key stays
		// absent.
		if (value != null && StringUtils.isNotBlank(value.toString())) {
			props.setProperty(config.getPropertyKey(), value.toString());
		}
	}

	private static String format(final DateTime date) {
		// null stays null, so put leaves the date key out.
		return date == null ? null : DateModel.FORMAT.print(date);
	}

	private static DateTime toDate(final String value) {
		// Blank or null text means no date; any other text must match DateModel.FORMAT.
		return StringUtils.isBlank(value) ? null : DateModel.FORMAT.parseDateTime(value);
	}

	private static File toFile(final String value) {
		// null for blank text, so getProperties leaves the key out.
		return StringUtils.isBlank(value) ? null : new File(value);
	}

	@Override
	public DataCollectionPointModel getDataCollectionPointModel() {
		return this.dataCollectionPointModel;
	}

	@Override
	public StateModel getStateModel() {
		return this.stateModel;
	}

	@Override
	public MethodModel getMethodModel() {
		return this.methodModel;
	}

	@Override
	public DateModel getCertificateStartDateModel() {
		return this.certificateStartDateModel;
	}

	@Override
	public DateModel getCertificateEndDateModel() {
		return this.certificateEndDateModel;
	}

	@Override
	public void setMethodModel(final String methodModel) {
		// Selects by name through select, for example "PCI" as in the tab tests.
		select(this.methodModel, methodModel);
	}

	@Override
	public void setDataCollectionPointModel(final String dataCollectionPointModel) {
		select(this.dataCollectionPointModel, dataCollectionPointModel);
	}

	@Override
	public void setStateModel(final String stateModel) {
		select(this.stateModel, stateModel);
	}

	@Override
	public void setCertificateStartDate(final DateTime selected) {
		this.certificateStartDateModel.setValue(selected);
	}

	@Override
	public void setCertificateEndDate(final DateTime selected) {
		this.certificateEndDateModel.setValue(selected);
	}

	@Override
	public Path getCsvInputFile() {
		return this.csvInputFile;
	}

	@Override
	public void setCsvInputFile(final Path csvInputFile) {
		// Plain setters like this one only store the value and notify no one. Pass NO_FILE, not
		// null, for an unset file, because getProperties calls toAbsolutePath on anything that is
		// not equal to NO_FILE.
		this.csvInputFile = csvInputFile;
	}

	@Override
	public Path getCsvOutputFile() {
		return this.csvOutputFile;
	}

	@Override
	public void setCsvOutputFile(final Path csvOutputFile) {
		this.csvOutputFile = csvOutputFile;
	}

	@Override
	public String getCertificatePassword() {
		return this.certificatePassword;
	}

	@Override
	public void setCertificatePassword(final String certificatePassword) {
		this.certificatePassword = certificatePassword;
	}

	@Override
	public String getColumnMethod() {
		return this.columnMethod;
	}

	@Override
	public void setColumnMethod(final String columnMethod) {
		this.columnMethod = columnMethod;
	}

	@Override
	public String getColumnInput() {
		return this.columnInput;
	}

	@Override
	public void setColumnInput(final String columnInput) {
		this.columnInput = columnInput;
	}

	@Override
	public String getColumnOutput() {
		return this.columnOutput;
	}

	@Override
	public void setColumnOutput(final String columnOutput) {
		this.columnOutput = columnOutput;
	}

	@Override
	public String getRowStart() {
		return this.rowStart;
	}

	@Override
	public void setRowStart(final String rowStart) {
		this.rowStart = rowStart;
	}

	@Override
	public File getRegistrationDir() {
		return this.registrationDir;
	}

	@Override
	public void setRegistrationDir(final File registrationDir) {
		// null means unset, and getProperties then leaves the key out.
		this.registrationDir = registrationDir;
	}

	@Override
	public String getWsUser() {
		return this.wsUser;
	}

	@Override
	public void setWsUser(final String wsUser) {
		this.wsUser = wsUser;
	}

	@Override
	public String getWsPassword() {
		return this.wsPassword;
	}

	@Override
	public void setWsPassword(final String wsPassword) {
		this.wsPassword = wsPassword;
	}

	@Override
	public File getZusDatenCsv() {
		return this.zusDatenCsv;
	}

	@Override
	public void setZusDatenCsv(final File zusDatenCsv) {
		this.zusDatenCsv = zusDatenCsv;
	}

}
