/*
 * Starts the desktop tool: it sets the Swing look and feel, boots a non-web Spring context whose
 * component scan builds the GUI beans, and then starts the main window on the Swing event thread.
 * The MainFrame bean comes from the context, so the context must be running before the window can
 * start. The process is ended here only when starting the window fails, with an exit code Spring
 * computes from the context and the frame.
 */
package org.lanrino.pseudonymisierung;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.lanrino.pseudonymisierung.gui.components.MainFrame;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@EnableAutoConfiguration
@Configuration
@ComponentScan
public class Application {

    
    public static final Logger LOG = LoggerFactory.getLogger(Application.class);

    public static final int STATUS_OK = 0;
    
    public static void main(String[] args) {

        int exit =  STATUS_OK;

        try {
            // If Nimbus cannot be loaded, the error is logged and Swing keeps its default look and
            // feel.
            UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
        } catch (UnsupportedLookAndFeelException | IllegalAccessException | InstantiationException
                | ClassNotFoundException ex) {

            LOG.error("LookAndFeel kann nicht gesetzt werden.");
           
        }        

        UIManager.put("swing.boldMetal", Boolean.FALSE); 
        
        SpringApplication app = new SpringApplication(Application.class);
        // Spring Boot otherwise sets java.awt.headless, which would forbid opening any window.
        app.setHeadless(false);
        app.setWebEnvironment(false);
        ConfigurableApplicationContext context = app.run(args);
        MainFrame mainUi = context.getBean(MainFrame.class);

        try {
            // Swing components are built on the event dispatch thread; the file choosers load
            // their folders in the background and fail when they are built on another thread.
            SwingUtilities.invokeAndWait(mainUi::start);
        } catch (Exception e) {
            LOG.error("", e);
            // The frame is passed as the exit code generator, so the code it reports becomes the
            // process status.
            exit = SpringApplication.exit(context, mainUi);
            System.exit(exit);
        }
    }

}
