/*
 * Parses a fixed-layout byte dump into card type, first name, surname, birthday and number,
 * decoded with the platform default charset, and exposes them read-only; toString joins them with
 * the birthday in the locale's medium date style.
 */
package com.minetro.vitax.client.card;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PersonalisationVx implements Personalisation {
    private final String cardType;
    private final String firstname;
    private final String surname;
    private final Calendar birthday;
    private final String vxNumber;

    /**
     * The dump must be at least 110 bytes, since the last field ends at 101+9; a shorter array
     * makes the String constructor throw IndexOutOfBoundsException. A birthday not in dd.MM.yyyy
     * form throws ParseException.
     */
    public PersonalisationVx(byte[] dump) throws ParseException {
        cardType = new String(dump, 0, 5);
        // Both name fields are 28 bytes wide, so the padding is trimmed; card type and number are
        // kept as read.
        firstname = new String(dump, 20, 28).trim();
        surname = new String(dump, 63, 28).trim();
        birthday = Calendar.getInstance();
        birthday.setTime(new SimpleDateFormat("dd.MM.yyyy").parse(new String(dump, 91, 10)));
        vxNumber = new String(dump, 101, 9);
    }

    public String getCardType() {
        return cardType;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getSurname() {
        return surname;
    }

    public Calendar getBirthday() {
        return birthday;
    }

    public String getVxNumber() {
        return vxNumber;
    }

    @Override
    public String toString() {
        return vxNumber + ": " + firstname + " " + surname + ", " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(birthday.getTime());
    }
}
