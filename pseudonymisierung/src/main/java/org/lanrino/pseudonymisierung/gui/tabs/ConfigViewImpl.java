/*
 * Swing view that lays out editors bound to the shared model and, when its button fires, saves the
 * model's properties to a fixed file in the user's home directory. All editors receive the same
 * messageSource and model, so what they edit is what actionPerformed writes. After a successful
 * write it shows a confirmation and then casts the model to ConfigModel to call
 * notifyActionModels, so this view needs a ConfigModel injected. A failed write is logged and
 * shown, and the notify step is then skipped.
 */
package org.lanrino.pseudonymisierung.gui.tabs;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.lanrino.pseudonymisierung.gui.components.AddDataInputFileChooser;
import org.lanrino.pseudonymisierung.gui.components.CertificateEndTimeChooser;
import org.lanrino.pseudonymisierung.gui.components.CertificatePasswordEditor;
import org.lanrino.pseudonymisierung.gui.components.CertificateStartTimeChooser;
import org.lanrino.pseudonymisierung.gui.components.ColumnInputEditor;
import org.lanrino.pseudonymisierung.gui.components.ColumnMethodEditor;
import org.lanrino.pseudonymisierung.gui.components.ColumnOutputEditor;
import org.lanrino.pseudonymisierung.gui.components.CsvInputFileChooser;
import org.lanrino.pseudonymisierung.gui.components.CsvOutputFileChooser;
import org.lanrino.pseudonymisierung.gui.components.DataCollectionPointChooser;
import org.lanrino.pseudonymisierung.gui.components.MethodChooser;
import org.lanrino.pseudonymisierung.gui.components.RegistrationDirChooser;
import org.lanrino.pseudonymisierung.gui.components.RowStartEditor;
import org.lanrino.pseudonymisierung.gui.components.StateChooser;
import org.lanrino.pseudonymisierung.gui.components.WsUserEditor;
import org.lanrino.pseudonymisierung.gui.components.WsUserPasswordEditor;
import org.lanrino.pseudonymisierung.gui.model.ConfigModel;
import org.lanrino.pseudonymisierung.gui.uielements.AquaMessageBox;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * View for editing the default configuration and saving it to the user's home directory.
 */
@Component
public class ConfigViewImpl extends AbstractViewImpl {

	private static final long serialVersionUID = -2390033200756115009L;
	private static final Logger LOG = LoggerFactory.getLogger(ConfigViewImpl.class);
	private static final String BUTTON_TEXT = "Konfiguration speichern";
	private static final String LABEL_DESCRIPTION_TEXT = "Hier kann die Standardkonfiguration des Pseudonymisierungswerkzeuges verwaltet werden.";

	@Override
	public void actionPerformed(final ActionEvent e) {		
		// user.home is read again on every save rather than cached, and the path is built by
		// joining it with File.separator.
		final String userHome = System.getProperty("user.home");
		// The file name is fixed under user.home. FileOutputStream without append truncates it, so
		// every save replaces the whole previous file. The try-with-resources block closes the
		// stream on both paths.
		try (FileOutputStream fos = new FileOutputStream(userHome + File.separator + "pseudonym-config.properties")) {
			// The properties are fetched from the model at save time, so the file holds whatever
			// values the editors have placed in the model by then.
			final Properties prop = this.model.getProperties();
			// Properties.store writes the empty comment as a comment line, then a timestamp line,
			// then the entries.
			prop.store(fos, "");
			// The confirmation appears before the model cast. Any non-ConfigModel model throws
			// ClassCastException here after the file is already written. Only IOException is
			// caught, so that exception leaves the method.
			AquaMessageBox.getInfo("Konfiguration gespeichert!");
			((ConfigModel) this.model).notifyActionModels();

		} catch (final IOException e1) {
			// An IOException is logged and shown, so the user knows the configuration was not saved.
			ConfigViewImpl.LOG.error("", e1);
			AquaMessageBox.getInfo("Die Konfiguration konnte nicht gespeichert werden: " + e1.getMessage());
		}
	}

	@Override
	protected String getButtonText() {
		return BUTTON_TEXT;
	}

	@Override
	protected void initPanels() {
		// Components fill rows left to right, and the "wrap" constraint ends a row. Editors
		// therefore sit two per row, while each file and directory chooser further down gets a row
		// of its own.
		this.add(new StateChooser(this.messageSource, this.model));
		this.add(new DataCollectionPointChooser(this.messageSource, this.model), "wrap");
		this.add(new ColumnMethodEditor(this.messageSource, this.model));
		this.add(new MethodChooser(this.messageSource, this.model), "wrap");
		this.add(new ColumnInputEditor(this.messageSource, this.model));
		this.add(new ColumnOutputEditor(this.messageSource, this.model), "wrap");
		this.add(new WsUserEditor(this.messageSource, this.model));
		this.add(new WsUserPasswordEditor(this.messageSource, this.model), "wrap");
		this.add(new RowStartEditor(this.messageSource, this.model));
		this.add(new CertificatePasswordEditor(this.messageSource, this.model), "wrap");
		this.add(new CertificateStartTimeChooser(this.messageSource, this.model));
		this.add(new CertificateEndTimeChooser(this.messageSource, this.model), "wrap");
		this.add(new CsvInputFileChooser(this.messageSource, this.model), "wrap");
		this.add(new CsvOutputFileChooser(this.messageSource, this.model), "wrap");
		this.add(new AddDataInputFileChooser(this.messageSource, this.model), "wrap");
		this.add(new RegistrationDirChooser(this.messageSource, this.model), "wrap");
	}

	@Override
	protected String getDescriptionText() {
		return LABEL_DESCRIPTION_TEXT;
	}

}
