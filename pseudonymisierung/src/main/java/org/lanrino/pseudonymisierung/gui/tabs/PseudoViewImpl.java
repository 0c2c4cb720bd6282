/*
 * Spring component for the pseudonymisation tab: it lays out input widgets and, on an action
 * event, pseudonymises a CSV file. initPanels hands every widget the same inherited messageSource
 * and model. actionPerformed later reads the properties and the input and output files from that
 * model and passes them to CsvPseudonymisatorImpl. getButtonText and getDescriptionText supply
 * fixed texts to the base class.
 */
package org.lanrino.pseudonymisierung.gui.tabs;

import java.awt.event.ActionEvent;

import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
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
import org.lanrino.pseudonymisierung.gui.uielements.AquaMessageBox;
import org.lanrino.pseudonymisierung.impl.CsvPseudonymisatorImpl;
import org.springframework.stereotype.Component;

@Component
public class PseudoViewImpl extends AbstractViewImpl {

	private static final long serialVersionUID = -569227596860249653L;
	private static final String LABEL_DESCRIPTION_TEXT = "<html><body>Pseudonymisierung durchführen</body></html>";
	private static final String BUTTON_TEXT = "Pseudonymisierung";

	@Override
	public void actionPerformed(ActionEvent e) {

		try {

			// A fresh pseudonymisator is built on each event from the model's current properties,
			// so changes made in the widgets since the last run take effect.
			new CsvPseudonymisatorImpl(this.model.getProperties()).encryptCsv(this.model.getCsvInputFile(), this.model.getCsvOutputFile());
			AquaMessageBox.getInfo("Die Daten wurden pseudonymisiert.");

		} catch (PseudonymisationException e1) {
			// The failure message goes into the same information dialog as the success text.
			// Exceptions other than PseudonymisationException are not caught here and leave
			// actionPerformed.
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
		add(new DataCollectionPointChooser(this.messageSource, this.model));
		add(new StateChooser(this.messageSource, this.model), "wrap");
		add(new ColumnMethodEditor(this.messageSource, this.model));
		add(new MethodChooser(this.messageSource, this.model), "wrap");
		add(new ColumnInputEditor(this.messageSource, this.model));
		add(new ColumnOutputEditor(this.messageSource, this.model), "wrap");
		add(new RowStartEditor(this.messageSource, this.model), "wrap");
		add(new CsvInputFileChooser(this.messageSource, this.model), "wrap");
		add(new CsvOutputFileChooser(this.messageSource, this.model), "wrap");
		add(new RegistrationDirChooser(this.messageSource, this.model), "wrap");
	}

	@Override
	protected String getDescriptionText() {
		return LABEL_DESCRIPTION_TEXT;
	}

}
