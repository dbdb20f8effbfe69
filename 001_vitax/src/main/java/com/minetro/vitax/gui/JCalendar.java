package com.minetro.vitax.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

/**
 * Month view for picking a day. A click on a day selects it and sends an ActionEvent to the
 * listeners; the selected day is shown below the month, written with the given date format.
 */
public class JCalendar extends JPanel {

	private static final long serialVersionUID = -4021936585587934123L;

	private final DateFormat format;
	private final EventListenerList actionListeners = new EventListenerList();

	/**
	 * The first day of the month on display.
	 */
	private final Calendar month;
	private Calendar selectedDay;

	private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
	private final JPanel days = new JPanel(new GridLayout(0, 7, 1, 1));
	private final JLabel selectedLabel = new JLabel(" ", SwingConstants.CENTER);

	/**
	 * @param date the day selected at the start
	 * @param format the format of the selected day below the month
	 * @param navigation true to show buttons that go to the previous and next month
	 */
	public JCalendar(Calendar date, DateFormat format, boolean navigation) {
		super(new BorderLayout(0, 6));
		this.format = format;
		this.selectedDay = (Calendar) date.clone();
		this.month = (Calendar) date.clone();

		JPanel header = new JPanel(new BorderLayout());
		header.add(monthLabel, BorderLayout.CENTER);
		if (navigation) {
			header.add(createNavigationButton("<", -1), BorderLayout.WEST);
			header.add(createNavigationButton(">", 1), BorderLayout.EAST);
		}
		add(header, BorderLayout.NORTH);
		add(days, BorderLayout.CENTER);
		add(selectedLabel, BorderLayout.SOUTH);
		setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

		setDate(date);
	}

	/**
	 * Selects the day and shows its month.
	 */
	public void setDate(Calendar date) {
		selectedDay = (Calendar) date.clone();
		month.setTime(date.getTime());
		month.set(Calendar.DAY_OF_MONTH, 1);
		update();
	}

	/**
	 * A copy of the selected day.
	 */
	public Calendar getSelectedDay() {
		return (Calendar) selectedDay.clone();
	}

	public void addActionListener(ActionListener l) {
		actionListeners.add(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l) {
		actionListeners.remove(ActionListener.class, l);
	}

	protected void fireActionPerformed() {
		ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "daySelected");
		for (ActionListener l : actionListeners.getListeners(ActionListener.class)) {
			l.actionPerformed(evt);
		}
	}

	private JButton createNavigationButton(String text, final int months) {
		JButton button = new JButton(text);
		button.setMargin(new Insets(0, 4, 0, 4));
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				month.add(Calendar.MONTH, months);
				update();
			}
		});
		return button;
	}

	/**
	 * Rebuilds the month: a row of weekday names, then the days, starting at the locale's first day
	 * of the week.
	 */
	private void update() {
		monthLabel.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
		selectedLabel.setText(format != null ? format.format(selectedDay.getTime()) : " ");
		days.removeAll();

		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		int firstDayOfWeek = month.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			days.add(new JLabel(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1], SwingConstants.CENTER));
		}
		int blanks = (month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
		for (int i = 0; i < blanks; i++) {
			days.add(new JLabel());
		}

		ButtonGroup group = new ButtonGroup();
		int length = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= length; day++) {
			final int dayOfMonth = day;
			JToggleButton button = new JToggleButton(String.valueOf(day));
			button.setMargin(new Insets(1, 1, 1, 1));
			button.setSelected(selectedDay.get(Calendar.YEAR) == month.get(Calendar.YEAR)
					&& selectedDay.get(Calendar.MONTH) == month.get(Calendar.MONTH)
					&& selectedDay.get(Calendar.DAY_OF_MONTH) == day);
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					selectedDay = (Calendar) month.clone();
					selectedDay.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					selectedLabel.setText(format != null ? format.format(selectedDay.getTime()) : " ");
					fireActionPerformed();
				}
			});
			group.add(button);
			days.add(button);
		}
		revalidate();
		repaint();
	}
}
