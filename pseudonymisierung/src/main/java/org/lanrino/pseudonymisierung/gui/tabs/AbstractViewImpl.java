/*
 * Builds a tab panel in three parts: a description docked at the top, the subclass's own fields in
 * between, and a row with the main action button and a reset button docked at the bottom. init
 * must run after Spring has injected messageSource, because subclasses hand both it and the stored
 * model to their field components.
 */
package org.lanrino.pseudonymisierung.gui.tabs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.lanrino.pseudonymisierung.gui.uielements.AquaButtons;
import org.lanrino.pseudonymisierung.gui.uielements.AquaLabelHelper;
import org.lanrino.pseudonymisierung.gui.uielements.LANRINOConstants;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;

/**
 * Abstract base class to provide some base functionality for all Views: stores reference to the provided model, sets the
 * layout, adds Description and Button and initializes associated panels.
 *
 * Implements ActionListener to include Actionlistener for main button.
 */
public abstract class AbstractViewImpl extends JPanel implements ActionListener {

	private static final long serialVersionUID = -2021526066427087861L;
	private static final String RESET_BUTTON_TEXT = "Zurücksetzen";

	protected BaseModel model;

	@Autowired
	protected MessageSource messageSource;

	public Component init(final BaseModel model) {
		// Stored before initPanels, since subclasses pass this.model to every component they add.
		this.model = model;

		this.setLayout(new MigLayout("insets 10"));
		final JPanel descriptionPanel = new JPanel(new MigLayout());
		descriptionPanel.add(AquaLabelHelper.get(this.getDescriptionText(), true, new Dimension(700, 40)));
		this.add(descriptionPanel, "dock north");

		this.initPanels();

		final JPanel buttonPanel = new JPanel(new MigLayout("center"));
		// The main button reports to this panel, so a click runs the subclass's actionPerformed.
		buttonPanel.add(AquaButtons.get(this.getButtonText(), LANRINOConstants.LANRINO_SEC_DARKGRAY, this));
		buttonPanel.add(AquaButtons.get(AbstractViewImpl.RESET_BUTTON_TEXT, LANRINOConstants.LANRINO_SEC_DARKGRAY, new ResetActionListener()));
		this.add(buttonPanel, "dock south");

		return this;
	}

	protected abstract String getButtonText();

	protected abstract void initPanels();

	protected abstract String getDescriptionText();

	private class ResetActionListener implements ActionListener {
		@Override
		public void actionPerformed(final ActionEvent e) {
			// Reset delegates to the model's reInit; the view itself keeps no field state.
			AbstractViewImpl.this.model.reInit();
		}
	}

}
