/*
 * A table of dispatch orders backed by DispatchOrderModel and a TableRowSorter, with one renderer
 * set on every column. In the state column, a BackgroundTaskResult row gets its state text plus an
 * icon: a failure icon for state 9, a drawn progress wheel when a processor is set, or a blank
 * image of the same size. Hovering a row shows that task's last error as the tooltip. addNotify
 * and removeNotify install and uninstall the model.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.BackgroundTask;
import com.minetro.vitax.client.data.BackgroundTaskResult;
import com.minetro.vitax.client.ui.Table;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.gui.Images;
import com.minetro.vitax.gui.ProgressWheel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.jdesktop.application.ResourceMap;

public class DispatchOrderTable extends Table {
	
	private static final long 	serialVersionUID 			= 3932328953421797472L;
	private DispatchOrderModel  dispatchOrderModel;
	private final ResourceMap 	resMap;
	
	public DispatchOrderTable(List<Object> listDispatchOrders, ResourceMap resMap) {
		this.resMap   = resMap;
		// setData must run before setColumnWidth, because widths are applied to columns found by
		// the model's header names.
		setData(listDispatchOrders);
		setColumnWidth();
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableCellRenderer dispatchOrderRenderer = new DispatchOrderRenderer();
		// The renderer is also set on each column directly, so the Calendar-typed date column uses
		// it too.
		setDefaultRenderer(String.class, dispatchOrderRenderer);
		for (int i = 0; i < getColumnCount(); i++) {
			TableColumn column = getColumnModel().getColumn(i);
			column.setCellRenderer(dispatchOrderRenderer);
		}
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
            public void mouseMoved(MouseEvent e) {
				// rowAtPoint returns -1 outside any row, which clears the tooltip. The view row is
				// converted to a model row because the sorter may reorder rows.
				final int row = rowAtPoint(e.getPoint());
				final String tooltip;
				if(row >= 0) {
					tooltip = createToolTip(getEntry(convertRowIndexToModel(row)));
				} else {
					tooltip = null;
				}
				// Setting the tooltip is deferred through invokeLater.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setToolTipText(tooltip);
					}
				});
            }	 
        });
		getTableHeader().setReorderingAllowed(false);
	}
	
	public void setColumnWidth() {
		// Columns are looked up by their resource header text. The date column's width is capped
		// at 150 with a preferred width of 100.
		TableColumn td = getColumn(getColumnName(DispatchOrderModel.DispatchOrderColumn.date.ordinal()));
		td.setMaxWidth(150);
		td.setPreferredWidth(100);
		getColumn(getColumnName(DispatchOrderModel.DispatchOrderColumn.type.ordinal())).setPreferredWidth(200);
		getColumn(getColumnName(DispatchOrderModel.DispatchOrderColumn.description.ordinal())).setPreferredWidth(350);
		getColumn(getColumnName(DispatchOrderModel.DispatchOrderColumn.state.ordinal())).setPreferredWidth(200);
		getColumn(getColumnName(DispatchOrderModel.DispatchOrderColumn.attempts.ordinal())).setPreferredWidth(30);
		getColumn(getColumnName(DispatchOrderModel.DispatchOrderColumn.error.ordinal())).setPreferredWidth(300);
	}
	
	/**
	 * The old model is uninstalled before the new one is created. On the first call from the
	 * constructor there is no model yet, so nothing is uninstalled.
	 */
	private void setData(List<Object> listDispatchOrders){
		if (getDispatchOrderModel() != null)
			getDispatchOrderModel().uninstall();
		setDispatchOrderModel(new DispatchOrderModel(listDispatchOrders));
		if (getDispatchOrderModel() != null)
			getDispatchOrderModel().install();
		setModel(getDispatchOrderModel());
		// A new sorter is built each time, because a sorter is bound to the model it was created
		// for.
		setRowSorter(new TableRowSorter<DispatchOrderModel>(getDispatchOrderModel()));
	}
	
	public void setDispatchOrderModel(DispatchOrderModel dispatchOrderModel) {
		this.dispatchOrderModel = dispatchOrderModel;
	}

	public DispatchOrderModel getDispatchOrderModel() {
		return dispatchOrderModel;
	}

	@Override
	public void addNotify() {
		super.addNotify();
		if (getDispatchOrderModel() != null)
			getDispatchOrderModel().install();
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		if (getDispatchOrderModel() != null)
			getDispatchOrderModel().uninstall();
	}

	public class DispatchOrderRenderer extends DefaultTableCellRenderer {
		
		private static final long serialVersionUID = -7870471859111781499L;

		public DispatchOrderRenderer() {
			super();
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// DefaultTableCellRenderer reuses one label for every cell. Resetting the icon and
			// alignment here stops the previous cell's state from carrying over.
			JLabel c = (JLabel) super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			c.setIcon(null);
			c.setHorizontalAlignment(SwingConstants.LEFT);
			if(convertColumnIndexToModel(column) == DispatchOrderModel.DispatchOrderColumn.state.ordinal()) {
                int modelRow = table.convertRowIndexToModel(row);
                // getRow returns null past the end of the list. The row is then read again
                // directly from getData.
                if (getDispatchOrderModel().getRow(modelRow) != null && getDispatchOrderModel().getRow(modelRow) instanceof BackgroundTaskResult) {
                    BackgroundTaskResult backgroundTaskResult = (BackgroundTaskResult) getDispatchOrderModel().getData().get(modelRow);
                    // State 9 shows the failure text and icon, and no wheel is drawn.
                    if (backgroundTaskResult.getDispatchState() == 9) {
                        c.setText(resMap.getString("UPLOAD_FAILED.text"));
                        c.setIcon(Images.load(resMap.getString("UPLOAD_FAILED.icon")));
                    }
                    else {
	                    String name = "";
	                    switch (backgroundTaskResult.getDispatchState()) {
	                        case 0: {
	                            // In state 0, the presence of a processor decides between VIRGIN
	                            // and CHECKING_EPISODES.
	                            if (backgroundTaskResult.getProcessor() == null) {
	                                name = "VIRGIN";
	                            } else {
	                                name = "CHECKING_EPISODES";
	                            }
	                            break;
	                        }
	                        case 1: {
	                            name = "EPISODES_CHECKED";
	                            break;
	                        }
	                        case 2: {
	                            name = "MDOS_UPLOADED";
	                            break;
	                        }
	                        case 3: {
	                            name = "UPLOAD_COMPLETE";
	                            break;
	                        }
	                    }
	                    // A state with no case here leaves name empty, so the bare ".text" key is
	                    // looked up.
	                    c.setText(resMap.getString(name + ".text"));
	                    int counter = 1;
	                    int n = 1;
	                    // The icon side is the row height minus 5, forced to an odd number. A
	                    // height of 20 gives 15, and a height of 21 gives 16, which drops to 15.
	                    int size = table.getRowHeight(row) - 5;
	                    if (size % 2 == 0) size--;
	                    BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
	                    // Without a processor the image stays blank. It is still set as the icon,
	                    // so the text keeps the same offset.
	                    if (backgroundTaskResult.getProcessor() != null) {
	                        ProgressWheel wheel = new ProgressWheel(0, counter);
	                        wheel.setValue(n);
	                        // When the row is selected, the wheel takes the label's selection
	                        // colours.
	                        if (isSelected) {
	                        	wheel.setForeground(c.getForeground());
	                        	wheel.setBackground(c.getBackground());
	                        }
    	                    Graphics g = image.getGraphics();
    	                    wheel.setSize(image.getWidth(), image.getHeight());
    	                    wheel.paint(g);
    	                    g.dispose();
	                    }
	                    c.setIcon(new ImageIcon(image));
                    }
                }
			}
			else if(convertColumnIndexToModel(column) == DispatchOrderModel.DispatchOrderColumn.attempts.ordinal()) {
				c.setHorizontalAlignment(SwingConstants.CENTER);
			}

			return c;
		}
	}
	
	/**
	 * For each column whose class is Calendar, the given sorter compares cell strings by parsing
	 * them with the "dd.MM.yy HH:mm" pattern. A ParseException is rethrown as
	 * BadArgumentException.
	 */
	public void setSpecialRowSorter(TableRowSorter<DispatchOrderModel> sorter) {
		for (int column = 0; column < getModel().getColumnCount(); ++column) {
			Class<?> columnClass = getModel().getColumnClass(column);
			if (columnClass.getName().compareToIgnoreCase(Calendar.class.getName()) == 0) {
				sorter.setComparator(column, new Comparator<String>() {

					public int compare(String o1, String o2) {
						try {
							// A new formatter is created for each parse.
							return new SimpleDateFormat("dd.MM.yy HH:mm").parse(o1).compareTo(new SimpleDateFormat("dd.MM.yy HH:mm").parse(o2));
						} catch (ParseException e) {
							throw new BadArgumentException(e);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Only BackgroundTask entries produce a tooltip, and any other entry clears it with null.
	 */
	protected String createToolTip(Object entry) {
		if( entry != null && entry instanceof BackgroundTask ) {
			return ((BackgroundTask) entry).getLastError();
		}
		return null;
	}

	protected Object getEntry(int index) {
		// An empty list returns null. Otherwise the index is passed to get without further bounds
		// checks.
		if( dispatchOrderModel.getData().size() > 0 ) {
			return dispatchOrderModel.getData().get(index);
		}
		
		return null;
	}
}
