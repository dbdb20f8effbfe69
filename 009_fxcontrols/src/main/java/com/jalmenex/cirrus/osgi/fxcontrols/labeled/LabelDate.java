/*
 * Builds a text field for German day.month.year dates whose text is tied to a bound string
 * property through the inherited bind(toBind). While typing, key presses pad a one-digit day or
 * month with a zero and insert the dots. A TAB filter and focus gain write into the selected-field
 * property when one is present. Each focus change then completes shorthand input from the current
 * month and year, parses it with a German medium date format, and sets the property's error id
 * when the check fails. The key handler and the focus listener both read and rewrite the field
 * text directly.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.labeled;

import com.jalmenex.cirrus.osgi.fx.CStringProperty;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.joda.time.DateTime;

public class LabelDate extends FieldControll {

	/**
	 * Month and year for completing short input come from this instance, which is created with the
	 * control; they are not read again on each focus change.
	 */
	DateTime today = new DateTime();
	/**
	 * Created in initChild and returned by getControll, so it is null until initChild runs.
	 */
	TextField field;

	public LabelDate(ResourceBundle res, String resValue,
			StringProperty toBind, boolean required, int minLength) {
		super(res, resValue, toBind, required, minLength);
	}

	public LabelDate(ResourceBundle res, String resValue,
			StringProperty toBind, boolean required) {
		super(res, resValue, toBind, required);
	}

	public LabelDate(ResourceBundle res, String resValue,
			StringProperty toBind) {
		super(res, resValue, toBind);
	}

	public LabelDate(ResourceBundle res, String resValue,
			StringProperty toBind, boolean required, StringProperty selectedField) {
		super(res, resValue, toBind, required, selectedField);
	}

	public LabelDate(ResourceBundle res, String resValue,
			StringProperty toBind, StringProperty selectedField) {
		super(res, resValue, toBind, false, selectedField);
	}
	

	@Override
	public void initChild() {
		field = new TextField();
		field.setPrefColumnCount(9);
		field.setPromptText("TT.MM.JJJJ");
		// Error-id styling works only when the bound property is a CStringProperty; otherwise
		// bindValue is null and every error-id step below is skipped.
		final CStringProperty bindValue = toBind instanceof CStringProperty ? (CStringProperty) toBind
				: null;
		if (bindValue != null)
			getControll().idProperty().bind(bindValue.getErrorId());

		// pads day/month with leading zeros and inserts the separators while typing
		field.setOnKeyPressed(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				System.out.println(event.getText() + " laenger "
						+ field.getText().length());
				// On a key press the typed character is not yet in the text, so these branches
				// reshape the text before the dot lands: "5" becomes "05" and then "05.", and a
				// trailing dot already present is removed so the new one does not double it.
				if (event.getText().equalsIgnoreCase(".")) {
					if (field.getText().length() == 1) {
						field.setText("0" + field.getText());
						field.end();
					} else if (field.getText().length() == 2
							&& field.getText()
									.substring(field.getText().length() - 1)
									.equalsIgnoreCase(".")) {
						field.setText("0" + field.getText());
						field.end();
					} else if (field.getText().length() == 3
							&& field.getText()
									.substring(field.getText().length() - 1)
									.equalsIgnoreCase(".")) {
						field.setText(field.getText().substring(0,
								field.getText().length() - 1));
						field.end();
					} else if (field.getText().length() == 5
							&& field.getText()
									.substring(field.getText().length() - 1)
									.equalsIgnoreCase(".")) {
						// A one-digit month is padded: "12.3." splits into "12" and "3" and
						// becomes "12.03", so the pending dot gives "12.03.".
						String[] dateArr = field.getText().split("\\.");
						String date = dateArr[0] + ".0" + dateArr[1];
						field.setText(date);
						field.end();
					} else if (field.getText().length() == 4
							&& field.getText()
									.substring(field.getText().length() - 1)
									.equalsIgnoreCase(".")) {
						String text = field.getText().substring(0,
								field.getText().length() - 1);
						field.setText(text);
						field.end();
					} else if (field.getText().length() == 4) {
						// The same padding applies when the month has no trailing dot yet: "12.3"
						// becomes "12.03".
						String[] dateArr = field.getText().split("\\.");
						String date = dateArr[0] + ".0" + dateArr[1];
						field.setText(date);
						field.end();
					} else if (field.getText().length() == 6
							&& field.getText()
									.substring(field.getText().length() - 1)
									.equalsIgnoreCase(".")) {
						String date = field.getText().substring(0,
								field.getText().length() - 1);
						field.setText(date);
						field.end();
					} else if (field.getText().length() == 7
							&& field.getText()
									.substring(field.getText().length() - 1)
									.equalsIgnoreCase(".")) {
						String text = field.getText().substring(0,
								field.getText().length() - 1);
						field.setText(text);
						field.end();
					}
				}

				if (event.getCode() != KeyCode.BACK_SPACE) {

					if (field.getText().length() == 2) {
						System.out.println(field.textProperty().get()
								.charAt(field.getText().length() - 1));
						// A day already closed by a dot, as in "5.", needs no separator.
						if (field.textProperty().get()
								.charAt(field.getText().length() - 1) == '.')
							return;

						// A separator is appended only for a character key that is not itself a
						// dot; "12" plus a digit becomes "12." and then the digit is inserted.
						if (!event.getText().isEmpty()
								&& !Character.isISOControl(event.getText().charAt(0))
								&& !event.getText().equalsIgnoreCase(".")) {
							field.textProperty().set(
									field.textProperty().get() + ".");
							field.end();
						}
					} else if (field.getText().length() == 5) {

						System.out.println(field.textProperty().get()
								.split("\\.").length);

						if (field.textProperty().get()
								.charAt(field.getText().length() - 1) != '.') {

							// At length 5, "12.03" has two parts, so a dot is appended before the
							// next digit lands; "1.2.3" already has three parts and is left alone.
							if (field.textProperty().get().split("\\.").length < 3
									&& !event.getText().equalsIgnoreCase(".")) {
								field.textProperty().set(
										field.textProperty().get() + ".");
								field.end();
							}
						}
					}

				}

			};
		});

		// An event filter runs in the capturing phase, before the field's own handlers; on TAB it
		// marks the selected-field property with "DE_" and the name.
		field.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent event) {
				System.out.println("adfadf " + event.getCode());
				if (event.getCode() == KeyCode.TAB && getSelectField() != null)
					getSelectField().set("DE_" + getName());
			}
		});

		// on focus change: completes shorthand input to a full date and validates it
		field.focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable,
					Boolean oldValue, Boolean newValue) {
				// Focus gain reports the field's name as the selected field, but the completion
				// below runs on both gain and loss.
				if (newValue) {
					System.out.println("Focus2");
					if (getSelectField() != null)
						getSelectField().set(getName());

				}
				DateFormat x = DateFormat
						.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

				try {
					if (!field.getText().isEmpty()) {
						int month = today.getMonthOfYear();
						int year = today.getYear();
						// One to three characters hold only a day: "5" becomes "05." and, with
						// month 3, "05.03." followed by the current year; "12." just gets month
						// and year.
						if (field.getText().length() <= 3) {
							String date = "";

							if (field.getText().length() == 1) {
								date += "0" + field.getText() + ".";

							} else if (field.getText().length() == 2) {
								date += field.getText() + ".";
							} else if (field.getText().length() == 3) {
								date += field.getText();
							}
							if (month < 10)
								date += "0" + month + ".";
							else
								date += month + ".";
							date += year;
							field.setText(date);
						} else if (field.getText().length() > 3
								&& field.getText().length() <= 6) {
							String date = field.getText();

							// Four characters such as "12.3" get a dot and the year; five
							// characters pass through unchanged.
							if (field.getText().length() == 4) {
								date += "." + year;
							} else if (field.getText().length() == 6) {
								// Six characters with three parts, like "1.2.95", are padded to
								// "01.02." and get a century: "19" when the two digits exceed the
								// current year's last two digits, else "20". "12.03." splits into
								// only two parts and just gets the year.
								if (date.split("\\.").length == 3) {

									String[] dateArr = field.getText().split(
											"\\.");

									String myDate = (dateArr[0].length() == 1 ? "0"
											+ dateArr[0]
											: dateArr[0])
											+ "."
											+ (dateArr[1].length() == 1 ? "0"
													+ dateArr[1] : dateArr[1])
											+ ".";
									if (Integer.parseInt(dateArr[2]) > Integer
											.parseInt(String.valueOf(year)
													.substring(2)))
										myDate += "19" + dateArr[2];
									else
										myDate += "20" + dateArr[2];

									date = myDate;

								} else {
									date += year;
								}

							}
							field.setText(date);
						} else if (field.getText().length() == 8) {

							// Eight characters are taken as dd.mm.yy with the same century rule,
							// so "12.03.95" becomes "12.03.1995" while the current two-digit year
							// is below 95.
							String[] dateArr = field.getText().split("\\.");

							String date = dateArr[0] + "." + dateArr[1] + ".";

							if (Integer.parseInt(dateArr[2]) > Integer
									.parseInt(String.valueOf(year).substring(2)))
								date += "19" + dateArr[2];
							else
								date += "20" + dateArr[2];
							field.setText(date);
						}
						// Round-trip check: the text must equal the reformatted result of its own
						// parse, so input that parses into a different date is flagged.
						Date parse = x.parse(field.getText());
						String formatted = x.format(parse);
						if (!formatted.equalsIgnoreCase(field.getText())) {
							System.err.println("ERROR");
							// The error id is set later on the FX thread because the next
							// statement resets it to "text-field"; the deferred call runs after
							// that reset, so the error stays.
							Platform.runLater(new Runnable() {
								public void run() {
									if (bindValue != null)
										bindValue.setErrorId();
								}
							});
						}
						if (bindValue != null)
							bindValue.getErrorId().set("text-field");
					}

				} catch (ParseException | NumberFormatException e) {
					// Unparseable text or a non-numeric year part sets the error directly, with no
					// reset afterwards.
					e.printStackTrace();
					if (bindValue != null)
						bindValue.setErrorId();
				}
			}
		});
	}

	@Override
	public void bind() {
		// Delegates with the property given at construction.
		bind(toBind);
	}

	@Override
	public TextInputControl getControll() {
		return field;
	}

}
