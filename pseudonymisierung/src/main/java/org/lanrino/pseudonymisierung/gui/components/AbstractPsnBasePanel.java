package org.lanrino.pseudonymisierung.gui.components;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.lanrino.pseudonymisierung.gui.model.BaseModel;
import org.lanrino.pseudonymisierung.gui.tabs.ViewComponent;
import org.lanrino.pseudonymisierung.gui.uielements.AquaLabelHelper;
import org.springframework.context.MessageSource;

/**
 * Abstract base class for all components of this panel
 *
 */
public abstract class AbstractPsnBasePanel extends JPanel implements ViewComponent {

    /**
     * serial version uid
     */
    private static final long serialVersionUID = -8134559182648083998L;

    /**
     * position on panel. 1 = top
     */
    private final int sortierNummer;

    /**
     * polyglot messages
     */
    protected MessageSource messageSource;
    
    /**
     * model with settings
     */
    protected BaseModel model;

    /**
     * Each row gets its own MigLayout. Subclasses add their description label first, so it takes
     * cell 0. The sort number fixes the row's place on the panel.
     */
    public AbstractPsnBasePanel(int sortierNummer, MessageSource messageSource, BaseModel model) {
        super();
        setLayout(new MigLayout());
        this.sortierNummer = sortierNummer;
        this.messageSource = messageSource;
        this.model = model;
    }

    @Override
    public int compareTo(ViewComponent o) {
        // Ascending order by sort number, with equal numbers comparing as 0. Example: start date 3
        // against password 5 gives -2, so the start date comes first.
        return this.sortierNummer - o.getSortierNummer();
    }
    
    
    /**
     * @param code message key of the label text to add
     */
    protected void setLabelTxt(String code) {
        // The key is resolved with this panel's locale. Because no default text is passed, an
        // unknown key makes MessageSource throw NoSuchMessageException.
        String text = messageSource.getMessage(code, null, getLocale());
        add(AquaLabelHelper.get(text, true));
    }

    @Override
    public int getSortierNummer() {
        return sortierNummer;
    }

}
