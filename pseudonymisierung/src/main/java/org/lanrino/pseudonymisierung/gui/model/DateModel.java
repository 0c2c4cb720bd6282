/*
 * Adapts a Joda DateTime to the jdatepicker date model by converting to and from Calendar, and
 * ties the model to one Config entry. It starts either from a given value or from that entry's
 * text in properties, parsed with FORMAT; with no value it stays empty.
 */
package org.lanrino.pseudonymisierung.gui.model;

import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;

import javax.swing.event.ChangeListener;

import net.sourceforge.jdatepicker.AbstractDateModel;

import org.apache.commons.lang3.StringUtils;
import org.lanrino.pseudonymisierung.config.Config;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateModel extends AbstractDateModel<DateTime> {
	public static final DateTimeFormatter FORMAT = DateTimeFormat.forPattern(Config.DATE_FORMAT);
	private final Config property;

	public DateModel(final DateTime value, final ChangeListener listener, final Config property) {
		this.property = property;
		if(value != null)
			this.setValue(value);
		// The listener is added last, so the initial value set above does not notify it.
		this.addChangeListener(listener);
	}

	public DateModel(final Properties props, final ChangeListener listener, final Config property) {
		this.property = property;
		final String value = props.getProperty(property.getPropertyKey());
		if(StringUtils.isNotBlank(value))
			this.setValue(FORMAT.parseDateTime(value));
		this.addChangeListener(listener);
	}

	@Override
	protected Calendar toCalendar(final DateTime from) {
		return from.toCalendar(Locale.getDefault());
	}

	@Override
	protected DateTime fromCalendar(final Calendar from) {
		return new DateTime(from);
	}

	public Config getProperty() {
		return this.property;
	}

}
