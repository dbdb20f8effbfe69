package com.jalmenex.cirrus.osgi.fxcontrols;

import java.util.Calendar;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Paint;
import javafx.util.Duration;

public class Clock extends HBox {

	private Label lblClock = new Label();
	private Label lblDate = new Label();

	private StringProperty time = new SimpleStringProperty();

	private Timeline delayTimeline;
	private Timeline secondTimeline;

	private Calendar calendar = Calendar.getInstance();

	public Clock() {
		super();
		init();
	}

	public Clock(double spacing) {
		super(spacing);
		init();
	}

	private void init() {
		// Bind the timeProperty to a string property which change every second
		lblClock.textProperty().bind(time);
		lblClock.setTextFill(Paint.valueOf("white"));
		
		lblDate.setTextFill(Paint.valueOf("white"));
		
		this.getChildren().addAll(lblDate,lblClock);

		// Start the timer
		startClock();
	}

	/**
	 * Start the real time clock After every second the clock refresh. The
	 * timeline start in sync with the local clock of the system. Start a new
	 * timeline with starting point (System.currentTimeMillis() % 1000). This
	 * delay line refresh and starts the second line with 1000 ms repetition.
	 */
	@SuppressWarnings("deprecation")
	private void startClock() {
		// delay the timeline to change in sync with the system
		delayTimeline = new Timeline();
		// The delay is the time left until the next full second, e.g. at a remainder of 340 ms the
		// first tick comes after 660 ms. The per-second timeline then ticks close to each second
		// boundary. The first refresh follows one second after the delay, so the label stays blank
		// for one to two seconds.
		delayTimeline.getKeyFrames().add(new KeyFrame(new Duration(1000 - System.currentTimeMillis() % 1000), new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// only one timer tick is allowed. Every tick the old is
				// removed.
				if (secondTimeline != null) {
					secondTimeline.stop();
				}
				// create the new timeline which change every second.
				secondTimeline = new Timeline();
				// Runs until stopped; it is stopped only when a new per-second timeline replaces
				// it.
				secondTimeline.setCycleCount(Timeline.INDEFINITE);
				secondTimeline.getKeyFrames().add(new KeyFrame(Duration.seconds(1), new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent arg) {
						refreshClock();
					}
				}));

				secondTimeline.play();
			}
		}));
		delayTimeline.play();
	}

	/**
	 * Calculate the time and convert them to a string.
	 */
	public void refreshClock() {
		// One Calendar is reused for every tick and always set to the current time; HOUR_OF_DAY
		// gives 0 to 23.
		calendar.setTimeInMillis(System.currentTimeMillis());

		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		int seconds = calendar.get(Calendar.SECOND);

		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0 for January, so it is shifted to 1 to 12.
		month++;
		int year = calendar.get(Calendar.YEAR);

		// Pads single digits, e.g. 9 becomes "09"; the result follows dd.MM.yyyy HH:mm:ss.
		String strHours = hours <= 9 ? "0" + hours : hours + "";
		String strMinutes = minutes <= 9 ? "0" + minutes : minutes + "";
		String strSecons = seconds <= 9 ? "0" + seconds : seconds + "";

		String strDayOfMonth = dayOfMonth <= 9 ? "0" + dayOfMonth : dayOfMonth + "";
		String strMonth = month <= 9 ? "0" + month : month + "";

		time.set(strDayOfMonth + "." + strMonth + "." + year + " " + strHours + ":" + strMinutes + ":" + strSecons);
	}

}
