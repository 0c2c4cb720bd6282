package org.lanrino.pseudonymisierung.gui.components;

import java.text.ParseException;

import javax.swing.JFormattedTextField;

import org.lanrino.pseudonymisierung.gui.model.DateModel;
import org.joda.time.DateTime;

/**
 * Formats and parses Dates from the DateModel.
 *
 */
public class DateFormatter extends JFormattedTextField.AbstractFormatter {

    /**
     * serial version uid
     */
    private static final long serialVersionUID = -3560474774746618713L;

    @Override
    public Object stringToValue(String text) throws ParseException {
        // Parsing uses the same pattern as display. Text not matching it raises Joda's
        // IllegalArgumentException, which the field expects as a ParseException.
        try {
            return DateModel.FORMAT.parseDateTime(text);
        } catch (IllegalArgumentException e) {
            throw new ParseException(text, 0);
        }
    }

    @Override
    public String valueToString(Object value) throws ParseException {
        // A null value would make Joda's DateTime take the current time, so it prints as empty text.
        return value == null ? "" : DateModel.FORMAT.print(new DateTime(value));
    }

}
