/*
 * Checks that a ConfigModel, built from method, state and data-collection-point models, feeds its
 * values to ActionModel tabs. Values set on the configuration reach an existing tab only through
 * notifyActionModels. After they are written to the config file in the home folder, a freshly
 * built model reads them back. reInit returns a tab to the configuration, and with no saved file
 * the defaults stay while unset keys are left out. Each test points user.home at a temporary
 * folder, so a new model reads only what that test wrote.
 */
package org.lanrino.pseudonymisierung.gui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.enums.DataCollectionPoint;
import org.lanrino.pseudonymisierung.enums.Method;
import org.lanrino.pseudonymisierung.enums.StateCode;

public class ConfigModelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String userHome;

	@Before
	public void home() {
		// The real value is kept so restoreHome can put it back; otherwise later tests in the same
		// JVM would still see the deleted temporary folder.
		this.userHome = System.getProperty("user.home");
		System.setProperty("user.home", this.folder.getRoot().getPath());
	}

	@After
	public void restoreHome() {
		System.setProperty("user.home", this.userHome);
	}

	/**
	 * Each call builds new sub-models, so a second ConfigModel shares nothing with the first
	 * except what it reads from the config file.
	 */
	static ConfigModel newConfigModel() {
		return new ConfigModel(new MethodModel(), new StateModel(), new DataCollectionPointModel());
	}

	@Test
	public void savedConfigurationReachesTheTabsAndTheNextStart() throws Exception {
		final ConfigModel config = newConfigModel();
		final ActionModel tab = new ActionModel(config);
		final AtomicInteger shown = new AtomicInteger();
		// Counting row-start events lets the assertion of 1 show that the setters on the
		// configuration fire nothing on the tab and that one notifyActionModels call fires once.
		tab.addChangeListener(Config.ROW_START, event -> shown.incrementAndGet());

		config.setRowStart("3");
		config.getStateModel().setSelectedItem(StateCode.HH);
		config.setCertificateStartDate(new DateTime(2026, 3, 1, 0, 0));
		config.setRegistrationDir(this.folder.getRoot());
		// The properties are written by hand to the config file in the temporary home; the checks
		// on nextStart below depend on this file.
		try (OutputStream out = Files.newOutputStream(this.folder.getRoot().toPath().resolve(ConfigModel.CONFIG_FILE))) {
			config.getProperties().store(out, "");
		}
		config.notifyActionModels();

		assertEquals("3", tab.getRowStart());
		assertEquals(StateCode.HH, tab.getStateModel().getSelectedItem());
		// The start date is kept as day.month.year text, so 1 March 2026 becomes "01.03.2026".
		assertEquals("01.03.2026", tab.getProperties().getProperty(Config.CERTIFICATE_STARTDATE.getPropertyKey()));
		assertEquals(1, shown.get());

		final ActionModel nextStart = new ActionModel(newConfigModel());
		assertEquals("3", nextStart.getRowStart());
		assertEquals(StateCode.HH, nextStart.getStateModel().getSelectedItem());
		// Only the millis are compared, because DateTime equality also checks chronology and zone.
		assertEquals(new DateTime(2026, 3, 1, 0, 0).getMillis(), nextStart.getCertificateStartDateModel().getValue().getMillis());
		assertEquals(this.folder.getRoot().getAbsoluteFile(), nextStart.getRegistrationDir());
	}

	@Test
	public void resetBringsTheTabBackToTheConfiguration() throws Exception {
		final ConfigModel config = newConfigModel();
		config.start();
		config.setColumnInput("0");
		final ActionModel tab = new ActionModel(config);
		final AtomicInteger shown = new AtomicInteger();
		tab.addChangeListener(Config.COLUMN_INPUT, event -> shown.incrementAndGet());

		// These changes stay on the tab; the next assertion shows the configuration still holds
		// "0".
		tab.setColumnInput("7");
		tab.setZusDatenCsv(new File("zusatz.csv"));
		tab.getMethodModel().setSelectedItem(Method.DK);
		assertEquals("0", config.getColumnInput());

		// reInit takes column input back from the configuration, clears the add-data file and sets
		// the method to CHE even though DK was chosen, firing the column listener once.
		tab.reInit();
		assertEquals("0", tab.getColumnInput());
		assertNull(tab.getZusDatenCsv());
		assertEquals(Method.CHE, tab.getMethodModel().getSelectedItem());
		assertEquals(1, shown.get());
	}

	@Test
	public void withoutSavedConfigurationDefaultsStayAndUnsetValuesAreLeftOut() {
		final ActionModel tab = new ActionModel(newConfigModel());
		final Properties properties = tab.getProperties();

		// With no config file in the empty home, BAS is the default data collection point.
		assertEquals(DataCollectionPoint.BAS.name(), properties.getProperty(Config.CERTIFICATE_DATACOLLECTIONPOINT.getPropertyKey()));
		// Password, input file and start date have no default, so their keys are absent rather
		// than empty.
		assertFalse(properties.containsKey(Config.CERTIFICATE_PASSWORD.getPropertyKey()));
		assertFalse(properties.containsKey(Config.PSEU_CSV_INPUT_FILE.getPropertyKey()));
		assertFalse(properties.containsKey(Config.CERTIFICATE_STARTDATE.getPropertyKey()));
		final Path input = tab.getCsvInputFile();
		// An unset input file gives an empty path, not null.
		assertEquals("", input.toString());
	}
}
