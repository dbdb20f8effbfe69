/*
 * Wraps a Table in a scroll pane inside a LatentInitPanel and removes the wheel when the table
 * model fires a change event.
 */
package com.minetro.vitax.client.ui;

import com.minetro.vitax.gui.GUI;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class LatentTable extends LatentInitPanel<JScrollPane> {
  
	private static final long serialVersionUID = 7268367084900179227L;

public LatentTable(Table table) {
    this(table, true);
  }
  
  public LatentTable(Table table, boolean showBorder) {
    super(createScrollPane(table, showBorder));
    table.getModel().addTableModelListener(new TableModelListener() {
      @Override
      public void tableChanged(TableModelEvent e) {
        // Every model event calls this, not only the first; later calls remove the already removed
        // wheel again and revalidate.
        setInited(true);
      }
    });
  }
  
  private static JScrollPane createScrollPane(Table table, boolean showBorder) {
    JScrollPane scrollPane = GUI.createScrollPane(table);
    // The viewport takes the table background so that the area below the last row matches the
    // table.
    scrollPane.getViewport().setBackground(table.getBackground());
    if(!showBorder) {
      scrollPane.setBorder(BorderFactory.createEmptyBorder());
    }
    return scrollPane;
  }
  
}
