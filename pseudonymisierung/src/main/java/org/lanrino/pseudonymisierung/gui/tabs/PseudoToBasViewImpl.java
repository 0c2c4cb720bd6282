/*
 * Tab that sends additional data to the BAS: it lays out collection point, state, web service user
 * and password, registration directory and the two input files, and on a click passes the model's
 * properties to the injected AddDataClient. The message the client returns, or the exception's
 * message, is shown to the user.
 */
package org.lanrino.pseudonymisierung.gui.tabs;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.gui.components.AddDataInputFileChooser;
import org.lanrino.pseudonymisierung.gui.components.CsvInputFileChooser;
import org.lanrino.pseudonymisierung.gui.components.DataCollectionPointChooser;
import org.lanrino.pseudonymisierung.gui.components.RegistrationDirChooser;
import org.lanrino.pseudonymisierung.gui.components.StateChooser;
import org.lanrino.pseudonymisierung.gui.components.WsUserEditor;
import org.lanrino.pseudonymisierung.gui.components.WsUserPasswordEditor;
import org.lanrino.pseudonymisierung.gui.uielements.AquaMessageBox;
import org.lanrino.pseudonymisierung.zusatzdaten.client.AddDataClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PseudoToBasViewImpl extends AbstractViewImpl {

	private static final long serialVersionUID = -239878103787165679L;
	private static final String LABEL_DESCRIPTION_TEXT = "<html><body>Zusatzdaten an BAS übertragen.</body></html>";
	private static final String BUTTON_TEXT = "An BAS senden";
	/**
	 * Injected by Spring; actionPerformed needs it set before the first click.
	 */
	@Autowired
	private AddDataClient addDataClient;

	@Override
	public void actionPerformed(final ActionEvent e) {
		try {
			// The wait cursor covers the send, which runs on the Swing event thread until the
			// client returns.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The success text comes from the client, so this view composes no message of its own.
			final String successMessage = this.addDataClient.sendAddData(this.model.getProperties());
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			AquaMessageBox.getInfo(successMessage);
		} catch (final PseudonymisationException e1) {
			// The cursor is reset in this branch too, so a failed send does not leave the wait
			// cursor shown.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			AquaMessageBox.getInfo(e1.getMessage());
		}
	}

	@Override
	protected String getButtonText() {
		return BUTTON_TEXT;
	}

	@Override
	protected void initPanels() {
		this.add(new DataCollectionPointChooser(this.messageSource, this.model));
		this.add(new StateChooser(this.messageSource, this.model), "wrap");
		this.add(new WsUserEditor(this.messageSource, this.model));
		this.add(new WsUserPasswordEditor(this.messageSource, this.model), "wrap");
		this.add(new RegistrationDirChooser(this.messageSource, this.model), "wrap");
		this.add(new CsvInputFileChooser(this.messageSource, this.model), "wrap");
		this.add(new AddDataInputFileChooser(this.messageSource, this.model), "wrap");
	}

	@Override
	protected String getDescriptionText() {
		return LABEL_DESCRIPTION_TEXT;
	}

}
