/*
 * Shows read-only HTML in a borderless, transparent text pane and passes activated links to
 * java.awt.Desktop: web addresses go to the browser and mailto addresses go to the mail client. A
 * description with any other start is ignored. "text" property changes of the pane are re-fired as
 * property changes of this panel.
 */
package com.minetro.vitax.client.ui;

import java.awt.Desktop;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.basic.BasicHTML;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A label showing HTML text in a {@link JTextPane} with clickable
 * links.
 * 
 * To register a callback, use the propertyChange listener (e.g.
 * addPropertyChangeListener() and check for "text").
 * 
 */
public class HyperLinkLabel extends JPanel {

    private static final long serialVersionUID = 9002460652537018788L;

    private static final Logger log = LoggerFactory.getLogger(HyperLinkLabel.class);

    private JTextPane textArea = new JTextPane();

    /**
     * 
     * @param text
     *            The HTML text to display.
     */
    public HyperLinkLabel(String text) {
        textArea.setBorder(null);
        textArea.setOpaque(false);
        textArea.setEditable(false);
        textArea.setFocusable(false);
        // Disabled text keeps the colour of a normal JLabel.
        textArea.setDisabledTextColor(new JLabel().getForeground());
        textArea.setContentType("text/html");

        addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent evt) {
                // Only ACTIVATED events act; ENTERED and EXITED hover events pass through without
                // effect.
                if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

                    try {

                        log.debug("event: {}", evt.getDescription());
                        String trimDescription = evt.getDescription().trim();
                        // Matching is case-insensitive on the trimmed description, so descriptions
                        // starting with "WWW" or "HTTPS" also go to the browser.
                        if (trimDescription.toLowerCase().startsWith("www") || trimDescription.toLowerCase().startsWith("http")) {
                            try {
                                // The trimmed description, prefixed with "http://" when it starts
                                // with "www", is used as the URI without encoding. A
                                // syntax or I/O error is only logged, and the user sees nothing.
                                String target = trimDescription.toLowerCase().startsWith("www") ? "http://" + trimDescription : trimDescription;
                                Desktop.getDesktop().browse(new URI(target));

                            } catch (URISyntaxException e) {
                                log.error(e.getMessage(), e);
                            }

                        } else if (trimDescription.toLowerCase().startsWith("mailto")) {
                            try {
                                // The trimmed description is passed unchanged as the mailto URI;
                                // if it is malformed, the error is only logged.
                                Desktop.getDesktop().mail(new URI(trimDescription));

                            } catch (URISyntaxException e) {
                                log.error(e.getMessage(), e);
                            }
                        }

                    } catch (IOException e) {
                        // An I/O failure from browse or mail, for example when no handler
                        // application is found, is only logged, so the click can end with no
                        // visible result.
                        log.error(e.getMessage(), e);
                    }
                }

            }
        });

        textArea.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("text".equals(evt.getPropertyName())) {
                    // Forwarding under the same name lets callers listen on this panel instead of
                    // on the inner pane.
                    firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
                }
            }
        });
        setText(text);
        // The pane is added under JPanel's default FlowLayout, so it is centred and surrounded by
        // that layout's default gaps.
        add(textArea);

    }

    public void addHyperlinkListener(HyperlinkListener listener) {
        textArea.addHyperlinkListener(listener);
    }

    public void removeHyperlinkListener(HyperlinkListener listener) {
        textArea.removeHyperlinkListener(listener);
    }

    public void setText(String text) {
        // The HTML is parsed by BasicHTML using the pane's font and colours, and the resulting
        // document replaces the pane's document.
        textArea.setDocument(BasicHTML.createHTMLView(textArea, text).getDocument());
    }

    public String getText() {
        return textArea.getText();
    }

}
