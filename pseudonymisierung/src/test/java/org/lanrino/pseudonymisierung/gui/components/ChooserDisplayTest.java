/*
 * Checks that the CSV output file chooser writes an approved file into the tab's model, that its
 * label shows the config's value again after the tab is reset, and that cancelling leaves both
 * model and label as they are. It also checks that DateFormatter prints no date as empty text and
 * rejects unreadable text with a ParseException carrying that text.
 */
package org.lanrino.pseudonymisierung.gui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Path;
import java.text.ParseException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lanrino.pseudonymisierung.gui.model.ActionModel;
import org.lanrino.pseudonymisierung.gui.model.ConfigModel;
import org.lanrino.pseudonymisierung.gui.model.DataCollectionPointModel;
import org.lanrino.pseudonymisierung.gui.model.MethodModel;
import org.lanrino.pseudonymisierung.gui.model.StateModel;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * What the file chooser rows and the date pickers show, against what their model holds.
 */
public class ChooserDisplayTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Read when the test object is built, before the test redirects it, so restoreHome always puts
	 * back the real home.
	 */
	private final String userHome = System.getProperty("user.home");

	@After
	public void restoreHome() {
		System.setProperty("user.home", this.userHome);
	}

	@Test
	public void labelFollowsResetAndCancelKeepsModel() throws Exception {
		// An empty home folder gives start no saved file, so only the path set below is known.
		System.setProperty("user.home", this.folder.newFolder("home").getPath());
		final ConfigModel config = new ConfigModel(new MethodModel(), new StateModel(), new DataCollectionPointModel());
		config.start();
		final Path saved = this.folder.newFile("saved.csv").toPath();
		// This path is set on the config before the tab is built; the tab's reInit should come
		// back to it.
		config.setCsvOutputFile(saved);
		final ActionModel tab = new ActionModel(config);
		final ResourceBundleMessageSource messages = new ResourceBundleMessageSource();
		messages.setBasename("messages");
		// Labels come from the messages bundle on the classpath.
		final CsvOutputFileChooser chooser = new CsvOutputFileChooser(messages, tab);

		final File picked = this.folder.newFile("picked.csv");
		chooser.component.setSelectedFile(picked);
		// approveSelection does what the dialog's confirm button does, and the chooser writes the
		// selection into the tab.
		chooser.component.approveSelection();
		assertEquals(picked.toPath(), tab.getCsvOutputFile());

		// After reInit the label must show the config's path again, not the file picked before.
		tab.reInit();
		assertEquals(saved.toString(), chooser.jLabel.getText());

		chooser.component.setSelectedFile(picked);
		// Cancelling must neither store the file selected in the dialog nor change the label.
		chooser.component.cancelSelection();
		assertEquals(saved, tab.getCsvOutputFile());
		assertEquals(saved.toString(), chooser.jLabel.getText());
	}

	@Test
	public void emptyDatePrintsEmptyAndUnreadableTextIsParseError() throws Exception {
		assertEquals("", new DateFormatter().valueToString(null));
		try {
			// The ISO form does not match what DateFormatter reads, and the exception message must
			// be the rejected text.
			new DateFormatter().stringToValue("2026-12-24");
			fail("expected ParseException");
		} catch (ParseException e) {
			assertEquals("2026-12-24", e.getMessage());
		}
	}
}
