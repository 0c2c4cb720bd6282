/*
 * Tab for depseudonymisation of a CSV file: it lays out the fields the process needs and, on a
 * click, builds a depseudonymisator from the model's properties and decrypts the chosen input file
 * into the output file. Success or the failure message is shown in a message box.
 */
package org.lanrino.pseudonymisierung.gui.tabs;

import java.awt.event.ActionEvent;

import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.gui.components.CertificatePasswordEditor;
import org.lanrino.pseudonymisierung.gui.components.ColumnInputEditor;
import org.lanrino.pseudonymisierung.gui.components.ColumnOutputEditor;
import org.lanrino.pseudonymisierung.gui.components.CsvInputFileChooser;
import org.lanrino.pseudonymisierung.gui.components.CsvOutputFileChooser;
import org.lanrino.pseudonymisierung.gui.components.DataCollectionPointChooser;
import org.lanrino.pseudonymisierung.gui.components.RegistrationDirChooser;
import org.lanrino.pseudonymisierung.gui.components.RowStartEditor;
import org.lanrino.pseudonymisierung.gui.components.StateChooser;
import org.lanrino.pseudonymisierung.gui.uielements.AquaMessageBox;
import org.lanrino.pseudonymisierung.impl.CsvDepseudonymisatorImpl;
import org.springframework.stereotype.Component;

@Component
public class DepseudoViewImpl extends AbstractViewImpl {

	private static final long serialVersionUID = 5916329149415162486L;
	private static final String LABEL_DESCRIPTION_TEXT = "<html><body>Depseudonymisierung durchführen</body></html>";
	private static final String BUTTON_TEXT = "Depseudonymisierung";

	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			// Unlike key generation there is no confirmation dialog; a click starts the run at
			// once.
			final CsvDepseudonymisatorImpl depseudonymisator =
					new CsvDepseudonymisatorImpl(this.model.getProperties());

			// Input and output files come from the model directly, not from the properties given
			// to the constructor.
			depseudonymisator.decryptCsv(this.model.getCsvInputFile(), this.model.getCsvOutputFile());

			AquaMessageBox.getInfo("Die Daten wurden depseudonymisiert.");
		} catch (final PseudonymisationException e1) {
			// Errors are reported by their message and the stack trace printed; the success
			// message is skipped.
			AquaMessageBox.getInfo(e1.getMessage());
			e1.printStackTrace();
		}
	}

	@Override
	protected String getButtonText() {
		return BUTTON_TEXT;
	}

	@Override
	protected void initPanels() {
		// Layout: collection point with state, row start with password, input with output column,
		// then input file, output file and registration directory each on its own row.
		this.add(new DataCollectionPointChooser(this.messageSource, this.model));
		this.add(new StateChooser(this.messageSource, this.model), "wrap");
		this.add(new RowStartEditor(this.messageSource, this.model));
		this.add(new CertificatePasswordEditor(this.messageSource, this.model), "wrap");
		this.add(new ColumnInputEditor(this.messageSource, this.model));
		this.add(new ColumnOutputEditor(this.messageSource, this.model), "wrap");
		this.add(new CsvInputFileChooser(this.messageSource, this.model), "wrap");
		this.add(new CsvOutputFileChooser(this.messageSource, this.model), "wrap");
		this.add(new RegistrationDirChooser(this.messageSource, this.model), "wrap");
	}

	@Override
	protected String getDescriptionText() {
		return LABEL_DESCRIPTION_TEXT;
	}

}
