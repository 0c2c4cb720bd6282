/*
 * Defines the checked exception used for pseudonymisation and depseudonymisation failures. Each
 * failure category is an ErrorCode constant that pairs a numeric code with a German message
 * template. Throwers pass the constant and optional parameter strings, and getMessage fills the
 * template's "{}" placeholders with those strings in order. The numeric code is exposed separately
 * through getExitCode.
 */
package org.lanrino.pseudonymisierung.exception;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

/**
 * The ErrorCode is fixed at construction and never changes. Any parameters are kept so the
 * readable message can be built each time getMessage is called.
 */
public class PseudonymisationException extends Exception {

    /**
     * Every constructor assigns this field and dereferences it when calling super, so passing a
     * null error code throws NullPointerException before the exception exists.
     */
    private final ErrorCode errorCode;
    /**
     * Holds the placeholder values in the order given. It stays empty for the two constructors
     * without varargs, so getMessage then replaces every "{}" with ''.
     */
    private final List<String> messages = new ArrayList<>();


    /**
     * @param errorCode
     *            Der Error Code
     * @param cause
     *            Die Ursache
     */
    public PseudonymisationException(final ErrorCode errorCode, final Throwable cause) {
        // The raw template is passed to Throwable, but callers see the formatted text because
        // getMessage is overridden.
        super(errorCode.getError(), cause);
        this.errorCode = errorCode;
    }

    /**
     * @param errorCode
     *            Der Error Code
     */
    public PseudonymisationException(final ErrorCode errorCode) {
        super(errorCode.getError());
        this.errorCode = errorCode;
    }

    /**
     * @param errorCode
     *            Der Error Code
     * @param string
     *            Parameter Strings
     */
    public PseudonymisationException(final ErrorCode errorCode, final String... string) {
        super(errorCode.getError());
        // A call with no parameter strings yields an empty varargs array and adds nothing.
        this.messages.addAll(Arrays.asList(string));
        this.errorCode = errorCode;
    }

    /**
     * @param errorCode
     *            Der Error Code
     * @param cause
     *            Die Ursache
     * @param string
     *            Parameter Strings
     */
    public PseudonymisationException(final ErrorCode errorCode, final Throwable cause, final String... string) {
        // Same as the varargs constructor, but it also keeps the cause for chained stack traces.
        super(errorCode.getError(), cause);
        this.messages.addAll(Arrays.asList(string));
        this.errorCode = errorCode;
    }


    /**
     * Returns the ErrorCode's numeric code, so an exception can be turned into a numeric status
     * (for example 1002 for INVALID_ARGUMENT).
     */
    public int getExitCode() {
        return this.errorCode.getCode();
    }

    public ErrorCode getErrorCode() {
        return this.errorCode;
    }

    /**
     * Overriding this also changes toString and the default getLocalizedMessage, because Throwable
     * builds those from getMessage.
     */
    @Override
    public String getMessage() {
        // Each call starts again from the unformatted template, so formatting twice never
        // compounds the quotes.
        String error = this.errorCode.getError();
        for (String message : messages) {
            message = "'" + message + "'";
            // The replacement string is quoted, so backslashes and dollar signs stay literal.
            // Parameters beyond the number of placeholders find no "{}" and are dropped.
            error = error.replaceFirst("\\{\\}", Matcher.quoteReplacement(message));
        }
        // Placeholders left over when there were fewer parameters than "{}" are shown as an empty
        // quoted value. For example, NO_REG_KEY with only "KV" and "NW" becomes "... Datenannahme
        // 'KV' 'NW' im Verzeichnis '' gefunden."
        return error.replace("{}", "''");
    }


    /**
     * Each constant pairs a numeric code with a message template. Every code in the list is
     * distinct, but they are not sequential. Generic and console errors use the 1000 range.
     */
    public enum ErrorCode {

        // **************************************************************
        // Generische und Unbekannte Fehler
        UNKNOWN(1000, "Unbekannt"),

        // **************************************************************
        // Fehler bei der Zertifikat -Erzeugung
        CERTIFICATE_STARTDATE(1, "Konnte 'certificate.startdate' nicht konvertieren."),
        KEY_PAIR(2, "Konnte kein Schlüsselpaar erzeugen."),
        WRITE_CER(4, "Konnte den öffentlichen Schlüssel nicht schreiben."),
        WRITE_PKCS12(5, "Konnte den PKCS12 Schlüssel nicht schreiben."),
        READ_CER(6, "Konnte den öffentlichen Schlüssel nicht lesen."),
        CERTIFICATE_EXIST(7, "Der Schlüssel existiert schon."),

        // **************************************************************
        // Allgemeine Fehler
        CERTIFICATE_UNKNOWN(9, "Unbekannter Zertifikatstyp."),
        CERTIFICATE_UNKNOWN_DATACOLLECTIONPOINTE(10, "die im Schlüssel enthaltenen Metadaten enthalten falsche Angaben zur Datenannahmestelle."),
        PSEUDONYMIZATION_EXIST(12, "Die Daten konnten nicht pseudonymisiert werden."),
        DEPSEUDONYMIZATION_EXIST(13, "Die Daten konnten nicht depseudonymisiert werden."),
        CERTIFICATE_NAME_UNKNOWN(14, "Falscher Dateiname für den öffentlichen Schlüssel."),
        REG_DIR_NOT_EXIST(15, "Registrationsverzeichnis existiert nicht."),
        REG_DIR_IS_NOT_A_DIR(16, "Das angegebene Registrationsverzeichnis ist kein Verzeichnis."),

        // **************************************************************
        // PKCS12 Fehler
        KEY_PKCS12(17, "Fehler beim Erzeugen des privaten Schlüssels."),
        READ_PKCS12(18, "Fehler beim Laden des privaten Schlüssels. Entweder das Passwort ist falsch oder das Zertifikat ist defekt."),
        READ_PKCS12_COMMON(44, "Allgemeiner Fehler beim Laden des Keystores."),

        // **************************************************************
        // Fehler in der Pseudonymisierung
        PSEUDONYMIZATION_NR_METHOD(19, "Der Klartext {} konnte nicht vom Verfahren getrennt werden."),
        /**
         * A single placeholder, for example PROPERTY with "port" renders as "Die Property mit dem
         * Namen 'port' wird benötigt."
         */
        PROPERTY(20, "Die Property mit dem Namen {} wird benötigt."),
        PROPERTY_INT(21, "Die Property mit dem Namen {} muss ein Integer-Wert enthalten."),
        CSV_FILE_NOT_FOUND(22, "CSV-Datei {} konnte nicht gefunden werden."),
        WRONG_IKBS_FORMAT(23, "Die IKNR/BSNR {} muss aus genau neun Ziffern bestehen."),
        WRONG_STOID_FORMAT(24, "Die Standort-ID {} muss aus 77 und vier Ziffern bestehen."),
        WRONG_LANR_FORMAT(25, "Die LANR {} muss aus genau neun Ziffern bestehen."),
        LANR_KV_DATACOLLECTIONPOINT_MANDATORY(31, "LANR-Pseudonyme können nur von der Datenannahmestelle KV erzeugt werden, nicht von {}."),

        // **************************************************************
        // weitere Fehlermeldungen
        UNKNOWN_STATECODE(26, "ES gibt keine Länderkürzel mit dem Namen oder Kürzel {}."),
        UNKNOWN_MODUL(27, "Es gibt kein Modul mit dem Kürzel {}."),
        UNKNOWN_METHOD(28, "Es gibt keine Verfahren mit dem Kürzel {}."),
        UNKNOWN_DATACOLLECTIONPOINT(29, "Es gibt keine Datenanhamestelle mit dem Anfangskürzel {}."),
        /**
         * Needs three parameters in this order: the two data-collection-point parts first, then
         * the directory.
         */
        NO_REG_KEY(30, "Keine Schlüssel für die Datenannahme {} {} im Verzeichnis {} gefunden."),
        LQS_NOT_WL_OR_NO(32, "In der LQS kann kein Bundesland {} ausgewählt werden."),
        KV_NOT_NW(33, "In der KV kann kein Bundesland {} ausgewählt werden."),
        /**
         * Parameters are positional: the column count, the file name, then the requested column.
         * Passing them in another order changes the meaning of the text, not just its layout.
         */
        COLUM_SIZE_TO_BIG(34, "Die CSV Datei hat nur {} Spalten in {} wurde {} angegeben."),
        CERTIFICATE_DATES_NOT_VALID(35, "Es wurde kein Zertifikat gefunden, welches zum angegebenen Datum {} valide ist."),
        INVALID_DATE_FORMAT(36, "Die benutzte Datumsformatierung ist nicht valide {} muss dd.MM.yyyy genügen."),

        // **************************************************************
        // Fehler im Konsolen-Modus
        INVALID_ARGUMENTS(1001, "Konsolen-Argument 'p' oder 'd' erforderlich!"),
        /**
         * The one console error with a placeholder. INVALID_ARGUMENTS takes no parameters, so any
         * passed to it are dropped.
         */
        INVALID_ARGUMENT(1002, "Konsolen-Argument {} erforderlich!"),

        // **************************************************************
        // Fehler bei der Depseudonymisierung
        PSEUDONYMIZATION_NR_CERTIFICATEID(37, "Das Pseudonym {} konnte nicht von der Zertifikats-Id getrennt werden."),
        PSEUDONYMIZATION_IL_CERTIFICATEID(38, "Die Zertifikats-Id {} ist invalid."),
        PSEUDONYMIZATION_IL_PSEUDONYM(39, "Das Pseudonym wurde von einer anderen Datenannahmestelle pseudonymisiert. Die Zertifikats-Id der fremden DAS lautet {}."),
        // **************************************************************
        // Fehler in der CSV Datei
        CSV_MALFORMED(40, "Zeile {} in CSV-Datei {} ist nicht korrekt formatiert."),
        /**
         * The file name comes before the line number here, while CSV_MALFORMED and
         * CSV_PROCESSING_ERROR take them in other orders.
         */
        MISSING_MAIN_HOSPITAL(41, "In der CSV-Datei {} in der Zeile {} fehlt ein Hauptpseudonym."),
        // **************************************************************
        // Fehler bei der Übertragung an die BAS
        TRANSFER_ERROR(42, "Bei der Übertragung der Daten an die BAS ist ein Fehler aufgetreten: {}."),

        // **************************************************************
        // Fehler bei der Verarbeitung der CSV-Datei
        CSV_PROCESSING_ERROR(43, "Bei der Verarbeitung der CSV-Datei {} ist ein Fehler in Zeile {} aufgetreten."),;


        /**
         * Not final, but the only assignment is in the constructor, so each constant's code and
         * template stay fixed after enum initialisation.
         */
        private int code;
        private String error;

        /**
         * Enum constructors are implicitly private and run once per constant when the enum class
         * is initialised.
         */
        private ErrorCode(final int code, final String error) {
            this.code = code;
            this.error = error;
        }

        public int getCode() {
            return code;
        }

        public String getError() {
            return error;
        }

    }

}
