package com.minetro.vitax.client.ui;

import com.minetro.vitax.client.data.DssProject;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;

/**
 * Diese Klasse stellt eine Basisklasse von Panels dar, die in einem Dialog oder einem Tab eingesetzt werden.
 */
public abstract class VxPanel extends JPanel {

    private static final long serialVersionUID = -4001521406918940285L;

    /** Hilfe-Tool für Collection von BeanBinding */
    private BindingGroup bindingGroup;

    /** Liste für Button-Listeners */
    private Collection<ActionListener> actionListeners = new ArrayList<ActionListener>();

    /**
     * @param bindingGroup  Die Collection von BeanBinding
     */
    public VxPanel(BindingGroup bindingGroup) {
        this.bindingGroup = bindingGroup;
    }

    /**
     * Liefert die Bindings von Swing
     *
     * @return Die Bindings
     */
    protected BindingGroup getBindingGroup() {
        return bindingGroup;
    }

    /**
     * Liefert die Ressourcen der Anwendung
     *
     * @return Die Ressourcen der Anwendung
     */
    protected ResourceMap getResources() {
        // The resource chain runs from the concrete subclass up to VxPanel, so a subclass key
        // overrides a shared VxPanel key.
        return Application.getInstance().getContext().getResourceMap(getClass(), VxPanel.class);
    }

    /**
     * Führe Ersatz der Parameter durch und importiere die Ressourcen der Anwendung
     */
    protected void injectResources() {
        injectResources(null);
    }

    /**
     * Führe Ersatz der Parameter durch und importiere die Ressourcen der Anwendung
     * 
     * @param	network das <code>DssProject</code>
     */
    protected void injectResources(DssProject network) {
    	// Resource texts are injected first, so placeholder replacement then rewrites the injected
    	// texts. In the reverse order, injection would overwrite the replaced texts.
    	getResources().injectComponents(this);
        injectHelpIds(this);
    	VxHtmlTools html = new VxHtmlTools(null, network);
        replaceStrings(this, html);
    }

    /**
     * Führt die Zuweisung der Hilfe-IDs durch
     *
     * @param c Die Komponente
     */
    private void injectHelpIds(Component c) {
    	// Only named components are considered, using the key "<name>.helpId". Without such an
    	// entry, no help key is registered.
    	if (c.getName() != null) {
	    	String helpId = getResources().getString(c.getName() + ".helpId");
	    	if (helpId != null) {
	    		VxHelp.getInstance().enableHelpKey(c, helpId);
	    	}
    	}

    	if (c instanceof Container) {
    		Container container = (Container) c;
    		// Recurses over the whole component tree, visiting children from last to first.
    		for (int i = container.getComponentCount() - 1; i >=0; i--) {
    			injectHelpIds(container.getComponent(i));
    		}
    	}
	}

	/**
     * Ersetze ggf. interne Informationen in Titeln
     *
	 * @param c		Komponente
     * @param html	Info-Quelle für Ersatztexte
     */
	private static void replaceStrings(Component c, VxHtmlTools html) {
		// Only these five component types get their text replaced. A matched component ends the
		// descent, so children of a JButton are not visited; any other container is searched
		// recursively.
		if (c instanceof JLabel) {
			((JLabel) c).setText(html.replacePlaceholders(((JLabel) c).getText()));
		} else if (c instanceof JTextArea) {
			((JTextArea) c).setText(html.replacePlaceholders(((JTextArea) c).getText()));
		} else if (c instanceof JRadioButton) {
			((JRadioButton) c).setText(html.replacePlaceholders(((JRadioButton) c).getText()));
		} else if (c instanceof JCheckBox) {
			((JCheckBox) c).setText(html.replacePlaceholders(((JCheckBox) c).getText()));
		} else if (c instanceof JButton) {
			((JButton) c).setText(html.replacePlaceholders(((JButton) c).getText()));
		} else if (c instanceof Container) {
    		Container container = (Container) c;
    		for (int i = container.getComponentCount() - 1; i >=0; i--) {
    			replaceStrings(container.getComponent(i), html);
    		}
    	}
	}
	
    /**
     * Liefert einen String aus Resource in Abhängigkeit von dem Schlüssel.
     * 
     * @param 	resourceName Name der Resource
     * 
     * @return  Der String in der Sprache des Programms
     */
    protected String getString(String resourceName) {
        return getResources().getString(resourceName);
    }

    /**
     * Prüft die Werte, welche in Dialog eingetragen sind
     * 
     * @return Liste von Fehlermeldungen, welche die Prüfung nicht bestanden haben.
     */
    public abstract List<String> validateData();

    /**
     * Fügt einen Listener für Buttons hinzu
     *
     * @param listener Der Listener
     */
    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    /**
     * Entferne einen Listener für Buttons
     *
     * @param listener Der Listener
     */
    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

    /**
     * Erstelle einen Event
     *
     * @param command Parameter
     */
    protected void fireActionPerformed(String command) {
        // Listeners are called in the order they were added, each with its own event. A listener
        // added twice is called twice, and each remove takes away one entry.
        for (ActionListener listener : actionListeners) {
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
        }
    }

    /**
     * Setzt eine Beschriftung
     * 
     * @param resourceName Name der Resource
     *
     * @param component Komponente bei dem die Beschriftung ausgeführt wird
     * 
     * @return Die fertiggestellte Beschriftung
     */
    protected static JLabel createLabelFor(final JComponent component, String resourceName) {
    	JLabel label = new JLabel();
    	// The label's name is the resource key, so resource injection fills in its text.
    	label.setName(resourceName);
    	label.setLabelFor(component);
    	label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A click on the label clicks the target only when it is a button-like component,
				// such as a check box. Otherwise the click has no effect.
				if (component instanceof AbstractButton) {
					((AbstractButton) component).doClick();
				}
			}
    	});
        return label;
    }
}
