/*
 * A labelled directory picker that keeps the registration directory in a BaseModel in step both
 * ways: a pick in the dialog is written to the model, and model changes for that setting update
 * the dialog's selection.
 */
package org.lanrino.pseudonymisierung.gui.components;

import java.io.File;

import javax.swing.JFileChooser;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.gui.actions.OpenFileChooser;
import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.lanrino.pseudonymisierung.gui.uielements.AquaButtons;
import org.lanrino.pseudonymisierung.gui.uielements.LANRINOConstants;
import org.springframework.context.MessageSource;

/**
 * <pre>
 *
 * viewelement und Controller for Chooseing the Verzeichnis
 *
 *
 *
 * <pre>
 **/
public class RegistrationDirChooser extends AbstractFileChooser {

	private static final long serialVersionUID = 3329926468368876300L;

	private static final String DESCRIPTION_KEY = "registration.dir";

	private static final String DIALOG_TITLE = "Schlüssel Verzeichnis";

	public RegistrationDirChooser(MessageSource messageSource, BaseModel model) {
		super(19, messageSource, model);

		this.setLabelTxt(DESCRIPTION_KEY);

		this.component.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		this.component.setDialogTitle(DIALOG_TITLE);

		// Loads the current directory from the model before any listener is added.
		setNewPathFromModel();

		this.component.addActionListener(this);
		model.addChangeListener(Config.REGISTRATION_DIR, this);

		// The button opens this panel's dialog and goes in at index 1, with the label after it at
		// index 2.
		add(AquaButtons.get("Pfad auswählen", LANRINOConstants.LANRINO_SEC_DARKGRAY, new OpenFileChooser(this.component, this)), 1);
		initLabel();
		add(this.jLabel, "wrap", 2);
	}

	@Override
	protected void setNewPathToModel(File selectedFile) {
		// Called with the picked directory, which for an ActionModel lands in its working copy.
		model.setRegistrationDir(selectedFile);
	}

	@Override
	protected void setNewPathFromModel() {
		component.setSelectedFile(model.getRegistrationDir());
	}

}
