package org.lanrino.pseudonymisierung.gui.components;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.lanrino.pseudonymisierung.gui.model.ActionModel;
import org.lanrino.pseudonymisierung.gui.model.ConfigModel;
import org.lanrino.pseudonymisierung.gui.tabs.CertificateViewImpl;
import org.lanrino.pseudonymisierung.gui.tabs.ConfigViewImpl;
import org.lanrino.pseudonymisierung.gui.tabs.DepseudoViewImpl;
import org.lanrino.pseudonymisierung.gui.tabs.PseudoToBasViewImpl;
import org.lanrino.pseudonymisierung.gui.tabs.PseudoViewImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.context.SmartLifecycle;
import org.springframework.stereotype.Component;

/**
 * <pre>
 *
 * Die Hauptklasse inhaltlich: Spring lifecycle schnittstelle ExitCodeGenerator
 * um beim beenden ei der GUI einen exit-code beim spring-Context anmelden zu können
 *
 *
 *
 * <pre>
 **/
@Component
public class MainFrame extends JFrame implements ExitCodeGenerator, SmartLifecycle {

	private static final long serialVersionUID = 4819167985063737865L;

	private JTabbedPane tabBar = null;

	private boolean running = false;

	private int exitCode = 0;

	@Autowired
	private PseudoViewImpl pseudoView;

	@Autowired
	private DepseudoViewImpl depseudoView;

	@Autowired
	private PseudoToBasViewImpl pseudoToBasView;

	@Autowired
	private CertificateViewImpl keyView;

	@Autowired
	private ConfigViewImpl configView;

	@Autowired
	private ConfigModel configModel;


	/**
	 * holt das Hauptfenster vor alle anderen fenster
	 **/
	private void bringToFront() {
		setVisible(true);
		toFront();
		requestFocus();
	}

	/**
	 * setImages für die Toolbar
	 **/
	private void setImage() {
		List<Image> icons = new ArrayList<>();

		icons.add(Toolkit.getDefaultToolkit().getImage(Thread.currentThread().getContextClassLoader().getResource("icon/LANRINO_Logo_16.png")));
		icons.add(Toolkit.getDefaultToolkit().getImage(Thread.currentThread().getContextClassLoader().getResource("icon/LANRINO_Logo_32.png")));
		icons.add(Toolkit.getDefaultToolkit().getImage(Thread.currentThread().getContextClassLoader().getResource("icon/LANRINO_Logo_48.png")));

		setIconImages(icons);
	}

	@Override
	public void start() {
		// Keeps the window from shrinking below 721 by 400 when resized, since setResizable(true)
		// follows.
		setMinimumSize(new Dimension(721, 400));

		setImage();

		tabBar = new JTabbedPane();

		// Each action tab gets its own ActionModel over the shared config model, so edits in one
		// tab do not show up in another.
		tabBar.addTab("CSV-Datei pseudonymisieren", pseudoView.init(new ActionModel(configModel)));
		tabBar.addTab("CSV-Datei depseudonymisieren", depseudoView.init(new ActionModel(configModel)));
		tabBar.addTab("Pseudonyme an BAS Übertragen", pseudoToBasView.init(new ActionModel(configModel)));
		tabBar.addTab("Neues Schlüsselpaar erzeugen", keyView.init(new ActionModel(configModel)));
		// Only the config tab works on the shared config model directly.
		tabBar.addTab("Konfigurationsseite", configView.init(configModel));

		add(tabBar);

		setResizable(true);
		// Packed before centering, so setLocationRelativeTo(null) centers the final size.
		pack();
		setLocationRelativeTo(null);
		setTitle("LE - Pseudonymisierung");

		bringToFront();

		// Closing the window ends the JVM through System.exit.
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		running = true;
	}

	@Override
	public void stop() {
		// Disposed on the event thread without waiting for it: when the window's close button ends
		// the JVM, that thread waits in System.exit for the shutdown hook that calls this.
		SwingUtilities.invokeLater(this::dispose);

		running = false;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public int getPhase() {
		return 0;
	}

	@Override
	public boolean isAutoStartup() {
		// Spring does not call start() on context refresh, so the frame must be started
		// explicitly.
		return false;
	}

	@Override
	public void stop(Runnable callback) {
		// The callback must run, or Spring's shutdown of this phase does not go on.
		stop();
		callback.run();
	}

	@Override
	public int getExitCode() {
		return exitCode;
	}

	/**
	 * The config tab is left out here.
	 */
	public void repaintAll() {

		pseudoToBasView.validate();
		pseudoToBasView.repaint();

		pseudoView.validate();
		pseudoView.repaint();

		depseudoView.validate();
		depseudoView.repaint();

		keyView.validate();
		keyView.repaint();
	}

}
