/*
 * Places one value into a CSV row by appending it, inserting it at a column, or overwriting the
 * raw-data column. toCsvRow first copies a parsed record into a new list. setOrAppendToRow edits
 * the given list in place.
 */
package org.lanrino.pseudonymisierung.impl.helper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVRecord;

public class CsvHelper {

	private static final int ZERO = 0;

	private CsvHelper() {
		
	}
	
	public static List<String> toCsvRow(String toInsert, CSVRecord csvRecord, int columntoInsert,
			int columOfRawData) {

		// The record is copied so that the parsed record itself stays unchanged.
		List<String> row = new ArrayList<>();

		for (String entry : csvRecord) {
			row.add(entry);
		}

		// An index at or beyond the size appends. A negative index replaces columOfRawData. Any
		// other index inserts and shifts later cells right, e.g. index 1 on [a,b,c] gives
		// [a,x,b,c].
		if (columntoInsert >= csvRecord.size()) {
			// Zeile hinten hinzufügen
			row.add(toInsert);
		}
		else if (columntoInsert < ZERO) {
			// Rohdatensatz ersetzen
			row.set(columOfRawData, toInsert);
		}
		else {
			// Werte an der gewünschten Stelle einfügen
			row.add(columntoInsert, toInsert);
		}

		return row;
	}

	public static void setOrAppendToRow(String toInsert, List<String> csvRecord,
			int columnToInsert, int columnOfRawData) {

		if (columnToInsert >= csvRecord.size()) {
			// Zeile hinten hinzufügen
			csvRecord.add(toInsert);
		}
		else if (columnToInsert < ZERO) {
			// Rohdatensatz ersetzen
			csvRecord.set(columnOfRawData, toInsert);
		}
		else {
			// Werte an der gewünschten Stelle einfügen
			csvRecord.add(columnToInsert, toInsert);
		}
	}
}
