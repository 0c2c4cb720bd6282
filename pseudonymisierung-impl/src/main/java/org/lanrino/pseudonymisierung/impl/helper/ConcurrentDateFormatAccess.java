package org.lanrino.pseudonymisierung.impl.helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.lanrino.pseudonymisierung.config.Config;

/**
 * Threadsicherer Zugriff auf das Datumsformat {@link Config#DATE_FORMAT}: jeder Thread erhält ein eigenes
 * {@link SimpleDateFormat}.
 */
public class ConcurrentDateFormatAccess {

	private final ThreadLocal<DateFormat> dateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat(Config.DATE_FORMAT));

	public Date convert(String date) throws ParseException {
		return dateFormat.get().parse(date);
	}
}
