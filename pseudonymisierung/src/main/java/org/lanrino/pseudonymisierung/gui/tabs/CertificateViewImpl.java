/*
 * Tab for generating a key pair: it lays out the data collection point, state, validity start and
 * end, certificate password and registration directory, and on a confirmed click runs the X.509
 * generator on the model's properties. The outcome is reported to the user in a message box.
 */
package org.lanrino.pseudonymisierung.gui.tabs;

import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.lanrino.pseudonymisierung.config.Config;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.gui.components.CertificateEndTimeChooser;
import org.lanrino.pseudonymisierung.gui.components.CertificatePasswordEditor;
import org.lanrino.pseudonymisierung.gui.components.CertificateStartTimeChooser;
import org.lanrino.pseudonymisierung.gui.components.DataCollectionPointChooser;
import org.lanrino.pseudonymisierung.gui.components.RegistrationDirChooser;
import org.lanrino.pseudonymisierung.gui.components.StateChooser;
import org.lanrino.pseudonymisierung.gui.uielements.AquaMessageBox;
import org.lanrino.pseudonymisierung.impl.X509CertificateGeneratorImpl;
import org.springframework.stereotype.Component;

@Component
public class CertificateViewImpl extends AbstractViewImpl {

	private static final long serialVersionUID = -6305000750600261496L;
	private static final String BUTTON_TEXT = "Schlüsselerzeugung";
	private static final String LABEL_DESCRIPTION_TEXT = "<html><body>"
			+ "Schlüsselpaarerzeugung <br/>" + "<ul>"
			+ "<li> Wählen Sie Gültigkeitsstart weit genug in der Zukunft, da der öffentliche Schlüssel der DAS-KK zur Verfügung gestellt werden muss und diese Zeit haben muss diesen Schlüssel zu integrieren.</li>"
			+ "<li> Wird das Gültigkeitsende nicht gewählt, so beträgt die Dauer der Gültigkeit 20 Jahre.</li>" + "</body></html></ul>";

	@Override
	public void actionPerformed(final ActionEvent e) {
		final Object[] opt = { "Erzeugen", "Nicht Erzeugen" };
		// YES_OPTION is 0, which matches the first option, "Erzeugen"; any other returned value
		// does nothing.
		final int decision = AquaMessageBox.get("Neues Schlüsselpaar erzeugen? ", opt);
		if(decision == JOptionPane.YES_OPTION){
			try {
				// The generator reads every setting, the dates too, from the properties given to
				// its constructor.
				final Properties properties = this.model.getProperties();
				final X509CertificateGeneratorImpl x509Generator = new X509CertificateGeneratorImpl(properties);
				x509Generator.certificateGeneration();
				// The directory shown is read from the same properties the generator was built
				// with, so it names the directory this run used.
				AquaMessageBox.getInfo("Die Zertifikate wurden erzeugt und in " + properties.getProperty(Config.REGISTRATION_DIR.getPropertyKey())+" gespeichert.");
			} catch (final PseudonymisationException e1) {
				AquaMessageBox.getInfo(e1.getMessage());
				e1.printStackTrace();
			}
		}
	}

	@Override
	protected String getButtonText() {
		return BUTTON_TEXT;
	}

	@Override
	protected void initPanels() {
		// Rows end at each "wrap": collection point with state, start with end time, then password
		// and registration directory on rows of their own.
		this.add(new DataCollectionPointChooser(this.messageSource, this.model));
		this.add(new StateChooser(this.messageSource, this.model), "wrap");
		this.add(new CertificateStartTimeChooser(this.messageSource, this.model));
		this.add(new CertificateEndTimeChooser(this.messageSource, this.model), "wrap");
		this.add(new CertificatePasswordEditor(this.messageSource, this.model), "wrap");
		this.add(new RegistrationDirChooser(this.messageSource, this.model), "wrap");
	}

	@Override
	protected String getDescriptionText() {
		return LABEL_DESCRIPTION_TEXT;
	}

}
