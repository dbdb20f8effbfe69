/*
 * Lays a centred progress wheel over a content component until setInited(true) removes it. Both
 * sit in a StackLayout: the content goes in the "bottom" layer and a transparent wheel panel in
 * the "top" layer, and the constructor ends by calling setInited(false). Callers call
 * setInited(true) once their data is ready and can call setInited(false) to show the wheel again.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.gui.ProgressWheel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.Border;

import org.jdesktop.swingx.StackLayout;

/**
 * A {@link JPanel} which shows a progress wheel if not inited.
 *
 */
public class LatentInitPanel<T extends JComponent> extends JPanel {
  
	private static final long serialVersionUID = -4070143579435850207L;
	
  private T content;
  private final JPanel wheelPanel;
  private final ProgressWheel progressWheel;
  
  public LatentInitPanel() {
  	this(null);
  }
  
  public LatentInitPanel(T content) {
    setLayout(new StackLayout());
    wheelPanel = new JPanel(new GridBagLayout());
    wheelPanel.setOpaque(false);
    // The border paints nothing; it exists only to provide the top inset below.
    wheelPanel.setBorder(new Border() {
      @Override
      public Insets getBorderInsets(Component c) {
        // Set top inset in order the wheel not to appear on the header
        int headerHeight = 0;
        // For JScrollPane content the inset equals the column header's preferred height, so a
        // 24-pixel table header moves the wheel's centring area down 24 pixels and the header
        // stays uncovered.
        if(getContent() instanceof JScrollPane) {
          JScrollPane jsp = (JScrollPane)getContent();
          JViewport columnHeader = jsp.getColumnHeader();
          if (columnHeader != null) {
            headerHeight = columnHeader.getPreferredSize().height;
          }
        }
        return new Insets(headerHeight, 0, 0, 0);
      }
      @Override
      public boolean isBorderOpaque() {
        return false;
      }
      @Override
      public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Do nothing
      }
    });
    progressWheel = new ProgressWheel();
    progressWheel.setPreferredSize(new Dimension(32, 32));
    wheelPanel.add(progressWheel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    setContent(content);
    setInited(false);
  }
  
  public void setWheelSize(int size) {
  	progressWheel.setPreferredSize(new Dimension(size, size));
  }
  
  public void setInited(boolean inited) {
    if(!inited) {
      // Checking the parent keeps the wheel panel from being added twice when setInited(false) is
      // called again.
      if(wheelPanel.getParent() == null)
        add(wheelPanel, "top");
    }
    else {
      remove(wheelPanel);
    }
    revalidate();
    repaint();
  }
  
  public T getContent() {
    return content;
  }
  
  public void setContent(T content) {
    // The old content is removed first, so a replacement never leaves the previous component
    // stacked underneath; null simply clears the layer.
    if(this.content != null) {
      remove(this.content);
    }
    this.content = content;
    if(this.content != null) {
      add(this.content, "bottom");
    }
  }
  
}
