/*
 * Shows HTML text next to a check box: a click on the text toggles the box, and a click on a link
 * opens or fetches a document and then toggles the box. A link whose description is a DocumentType
 * name opens a bundled PDF from the "documents" folder of the application binary directory, or
 * hands it to PDFPrinter when openPrintDialogue is set. Other links starting with "http" are
 * downloaded into the application documents directory and opened. Selection changes of the box and
 * "text" changes of the pane are re-fired as property changes of this panel, which is how callers
 * observe it.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.business.Common;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.io.FileTools;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.basic.BasicHTML;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple {@link JCheckBox} with an {@link JTextPane} instead of a {@link JLabel}.
 * 
 * To register a callback, use the propertyChange listener (e.g. addPropertyChangeListener()
 * and check for either "text", or "selected").
 * 
 */
public class HtmlCheckBox extends JPanel {
  
	private static final long serialVersionUID = 1142611418040276039L;

private static final Logger log = LoggerFactory.getLogger(HtmlCheckBox.class);
  
  /**
   * The baseline of this box, not that of the text pane, defines the baseline of the whole panel
   * in getBaseline.
   */
  private JCheckBox checkBox = VxComponentFactory.createBaselineCheckBox();
  /**
   * A read-only, non-focusable HTML pane that takes the place of the check box label; setText
   * replaces its content.
   */
  private JTextPane textArea = new JTextPane();
  
  /**
   * Documents that can be opened from a link in the text.
   */
  public enum DocumentType {
	  /**
	   * Cooperation agreement
	   */
	  COOPERATION_AGREEMENT,
	  /**
	   * Cooperation agreement for vitaX pharmacy
	   */
	  PHARMACY_COOPERATION_AGREEMENT,
	  /**
	   * Cooperation agreement for vitaX eSERVICES
	   */
	  ESERVICES_COOPERATION_AGREEMENT,
	  /**
	   * Cooperation agreement for vitaX medication plan
	   */
	  MEDICATIONPLAN_COOPERATION_AGREEMENT,
	  /**
	   * Usage agreement for DOC4LIFE
	   */
	  DOC4LIFE_COOPERATION_AGREEMENT,
	  /**
	   * Privacy policy
	   */
	  PRIVACY_POLICY,
	  /**
	   * lifeKEY usage agreement.
	   */
	  LIFEKEY_AGREEMENT,
	  /**
	   * Cooperation agreement for vitaX and medical data
	   */
	  MEDICAL_DATA_COOPERATION_AGREEMENT
  }
  
  /**
   * 
   * @param text The HTML text to display.
   * @param openPrintDialogue Open the print dialogue immediately.
   */
  public HtmlCheckBox(String text, boolean openPrintDialogue) {
    textArea.setBorder(null);
    textArea.setOpaque(false);
    textArea.setEditable(false);
    textArea.setFocusable(false);
    // The foreground of a fresh JLabel is used so that disabled text keeps the normal label
    // colour.
    textArea.setDisabledTextColor(new JLabel().getForeground());
    textArea.setContentType("text/html");
    textArea.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        // A plain click on the text toggles the box as a label click would; doClick(0) presses it
        // with no visible delay and notifies its action listeners.
        checkBox.doClick(0);
      }
    });
    addHyperlinkListener(new HyperlinkListener() {
      @Override
      public void hyperlinkUpdate(HyperlinkEvent evt) {
        if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
          // The wait cursor stays until the end of this handler, which covers the download or
          // print done below on this thread.
          setCursor(new Cursor(Cursor.WAIT_CURSOR));
          try {
            log.debug("event: {}", evt.getDescription());
            String file = null;
            // Descriptions are compared after trimming against the enum constant names, so href="
            // PRIVACY_POLICY " selects the privacy-policy PDF; any unmatched description leaves
            // file null.
            if (evt.getDescription().trim().equals(DocumentType.COOPERATION_AGREEMENT.toString().trim())) {
              file = "vX_OPE_VXDE_Akzeptanzstellenvereinbarung.pdf";
            } else if (evt.getDescription().trim().equals(DocumentType.PHARMACY_COOPERATION_AGREEMENT.toString().trim())) {
              file = "CGM_LIFE_Akzeptanzstellenvereinbarung_CGM_DE_AG.pdf";
            } else if (evt.getDescription().trim().equals(DocumentType.ESERVICES_COOPERATION_AGREEMENT.toString().trim())) {
              file = "CGM_LIFE_eSERVICES_Akzeptanzstellenvereinbarung_CGM_DE_AG.pdf";
            } else if (evt.getDescription().trim().equals(DocumentType.MEDICATIONPLAN_COOPERATION_AGREEMENT.toString().trim())) {
              file = "CGM_LIFE_eMEDICATIONPLAN_Akzeptanzstellenvereinbarung_CGM_DE_AG.pdf";
            } else if (evt.getDescription().trim().equals(DocumentType.DOC4LIFE_COOPERATION_AGREEMENT.toString().trim())) {
                file = "DOC4LIFE_Nutzungsvereinbarung_CGM_DE_AG.pdf";
            } else if (evt.getDescription().trim().equals(DocumentType.PRIVACY_POLICY.toString().trim())) {
              file = "CGM_LIFE_Datenschutzerklaerung_CGM_DE_AG.pdf";
            } else if (evt.getDescription().trim().equals(DocumentType.LIFEKEY_AGREEMENT.toString().trim())) {
              file = "CGM_LIFE_Konto_Nutzungsvereinbarung_CGM_DE_AG.pdf";
            } else if (evt.getDescription().trim().equals(DocumentType.MEDICAL_DATA_COOPERATION_AGREEMENT.toString().trim())) {
              file = "CGM_LIFE_MEDICALDATA_Akzeptanzstellenvereinbarung_CGM_DE_AG.pdf";
            }
            if (file != null) {
              if (!openPrintDialogue) {
                File appDir = VxClient.getApplicationBinaryDirectory();
                File docDir = new File(appDir, "documents");
                File document = new File(docDir, file);
                FileTools.open(document);
              } else {
                File appDir = VxClient.getApplicationBinaryDirectory();
                File docDir = new File(appDir, "documents");
                File document = new File(docDir, file);
                PDFPrinter printer = new PDFPrinter(document);
                printer.doPrint(true);
              }
            } else {
              // This branch is reached for any description that is not a DocumentType name;
              // showDocument becomes true only after a download and open succeed, and errMsg keeps
              // the exception text for the dialog.
              boolean showDocument = false;
              String errMsg = null;
              if(StringUtils.isNotEmpty(evt.getDescription())) {
                String link = evt.getDescription().trim();
                // Only descriptions starting with "http", in any letter case, are fetched; any
                // other link, for example a mailto link, falls through to the message dialog.
                if(StringUtils.startsWithIgnoreCase(link, "http")) {
                  try {
                    String filename = StringUtils.stripStart(evt.getDescription(), " ");
                    filename = filename.replaceAll(" ", "%20");
                    filename = filename.replaceAll("Ä", "%C3%84");
                    filename = filename.replaceAll("Ö", "%C3%96");
                    filename = filename.replaceAll("Ü", "%C3%9C");
                    filename = filename.replaceAll("ä", "%C3%A4");
                    filename = filename.replaceAll("ö", "%C3%B6");
                    filename = filename.replaceAll("ü", "%C3%BC");
                    filename = filename.replaceAll("ß", "%C3%9F");
                    filename = filename.replaceAll("ä", "%C3%A4");
                    filename = filename.replaceAll("é", "%C3%A9");
                    filename = filename.replaceAll("è", "%C3%A8");
                    filename = filename.replaceAll("ê", "%C3%AA");
                    File targetDir = VxClient.getApplicationDocumentsDirectory();
                    targetDir.mkdirs();
                    // The local name is the raw text after the last "/", without escaping, so the
                    // example above is saved as "Übersicht a.pdf", and FileOutputStream overwrites
                    // any earlier copy of that name.
                    File targetFile = new File(targetDir, StringUtils.substringAfterLast(evt.getDescription(), "/"));
                    URL url = new URL(filename);
                    URLConnection urlConnection = Common.openConnection(url);
                    // Try-with-resources closes both streams before FileTools.open runs, so the
                    // file is fully written when it is opened.
                    try (InputStream in = urlConnection.getInputStream();
                        OutputStream fos = new FileOutputStream(targetFile)) {
                      int length = -1;
                      byte[] buffer = new byte[1024];// buffer for portion of data from connection
                      // Copies in 1024-byte chunks until read returns -1 at the end of the stream,
                      // writing only the bytes actually read in each pass.
                      while((length = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                      }
                    }
                    FileTools.open(targetFile);
                    showDocument = true;
                  } catch(Exception e) {
                    // A failed download is logged and stored in errMsg instead of propagating, so
                    // the handler still reaches the toggle and the cursor reset below.
                    log.error(e.getMessage(), e);
                    errMsg = e.getMessage();
                  }
                }
              }
              if(!showDocument) {
                StringBuilder msg = new StringBuilder();
                // The dialog text is the resource HtmlCheckBox.OpenError.Text, then the link
                // description in parentheses, then the exception text when there is one.
                ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(HtmlCheckBox.class);
                msg.append(resourceMap.getString("HtmlCheckBox.OpenError.Text"));
                msg.append("\n(").append(StringUtils.isNotEmpty(evt.getDescription()) ? evt.getDescription() : file).append(")");
                if(StringUtils.isNotEmpty(errMsg)) {
                  msg.append("\n\n").append(errMsg);
                }
                OptionPane.message(null, msg.toString());
              }
            }
          } catch (IOException e) {
            // IOException and PrinterException raised while opening or printing a bundled PDF are
            // logged and shown as error dialogs, and the handler goes on.
            log.error(e.getMessage(), e);
            OptionPane.error(null, e);
          } catch (PrinterException e) {
            log.error(e.getMessage(), e);
            OptionPane.error(null, e);
          }
          // Activating a link also toggles the check box, whether or not the document could be
          // shown.
          checkBox.doClick(0);
          setCursor(Cursor.getDefaultCursor());
        }
      }
    });
    checkBox.getModel().addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        // The model reports only the new state, so the old value is taken as its negation; the two
        // always differ, so the property change is never dropped as a no-op.
        firePropertyChange("selected", !checkBox.isSelected(), checkBox.isSelected());
      }
    });
    textArea.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // Only the pane's "text" property is forwarded, under the same name and with the pane's
        // old and new values.
        if("text".equals(evt.getPropertyName())) {
          firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        }
      }
    });
    setText(text);
    // With all weights zero, both components keep their preferred sizes in a single row (gridy 0,
    // gridx RELATIVE places them left to right) and are aligned on their shared baseline.
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = 0;
    gbc.weighty = 0;
    gbc.weightx = 0;
    gbc.anchor = GridBagConstraints.BASELINE_LEADING;
    add(checkBox, gbc);
    add(textArea, gbc);
  }
  
  @Override
  public int getBaseline(int width, int height) {
    // The width and height arguments are ignored; the result is the box's baseline at its
    // preferred size plus the box's y offset within this panel, as GUI.getRelativeBounds returns
    // it.
    int baseline = checkBox.getBaseline(checkBox.getPreferredSize().width, checkBox.getPreferredSize().height);
    return baseline + GUI.getRelativeBounds(checkBox, this).y;
  }
  
  public void addHyperlinkListener(HyperlinkListener listener) {
    textArea.addHyperlinkListener(listener);
  }
  
  public void removeHyperlinkListener(HyperlinkListener listener) {
    textArea.removeHyperlinkListener(listener);
  }
  
  public void setText(String text) {
    // BasicHTML.createHTMLView parses the HTML using the pane's font and foreground, and its
    // document replaces the pane's document instead of going through JTextPane.setText.
    textArea.setDocument(BasicHTML.createHTMLView(textArea, text).getDocument());
  }
  
  public String getText() {
    // JTextPane serializes this text from the current HTML document, so it need not match the
    // string passed to setText.
    return textArea.getText();
  }
  
  public boolean isSelected() {
    return checkBox.isSelected();
  }
  
  public void setSelected(boolean b) {
    checkBox.setSelected(b);
  }

  public void addActionListener(ActionListener listener) {
  	// Listeners are added to the inner box, so they see clicks on the box, clicks on the text, and
  	// the toggle that follows a link.
  	checkBox.addActionListener(listener);
  }

  public void removeActionListener(ActionListener listener) {
  	checkBox.removeActionListener(listener);
  }
  
}
