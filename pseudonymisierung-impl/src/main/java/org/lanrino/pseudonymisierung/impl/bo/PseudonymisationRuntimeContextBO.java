package org.lanrino.pseudonymisierung.impl.bo;

import static org.lanrino.pseudonymisierung.config.Config.CERTIFICATE_DATACOLLECTIONPOINT;
import static org.lanrino.pseudonymisierung.config.Config.CERTIFICATE_STATE_CODE;
import static org.lanrino.pseudonymisierung.config.Config.COLUMN_INPUT;
import static org.lanrino.pseudonymisierung.config.Config.COLUMN_INPUT_IKBS;
import static org.lanrino.pseudonymisierung.config.Config.COLUMN_INPUT_LANR;
import static org.lanrino.pseudonymisierung.config.Config.COLUMN_INPUT_STO;
import static org.lanrino.pseudonymisierung.config.Config.COLUMN_METHOD;
import static org.lanrino.pseudonymisierung.config.Config.COLUMN_OUTPUT;
import static org.lanrino.pseudonymisierung.config.Config.COLUMN_OUTPUT_IKBS;
import static org.lanrino.pseudonymisierung.config.Config.COLUMN_OUTPUT_LANR;
import static org.lanrino.pseudonymisierung.config.Config.COLUMN_OUTPUT_STO;
import static org.lanrino.pseudonymisierung.config.Config.METHOD;
import static org.lanrino.pseudonymisierung.config.Config.ROW_START;
import static org.lanrino.pseudonymisierung.impl.helper.PropertiesHelper.getPropertyWithException;

import java.util.Properties;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.lanrino.pseudonymisierung.beans.CertificateIdentity;
import org.lanrino.pseudonymisierung.enums.DataCollectionPoint;
import org.lanrino.pseudonymisierung.enums.Method;
import org.lanrino.pseudonymisierung.enums.StateCode;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;
import org.lanrino.pseudonymisierung.impl.helper.PropertiesHelper;

/**
 * Business Object für die aufbereiteten Laufzeitparameter aus den {@link java.util.Properties}.
 */
public final class PseudonymisationRuntimeContextBO {

	/**
	 * All fields are set only in ofProperties. With no setters and a final class, an instance does
	 * not change after creation.
	 */
	private DataCollectionPoint dataCollectionPoint;
	private StateCode region;
	private Method pseudonymisierungsVerfahrenGlobal;
	/**
	 * This is a primitive int, while the column indexes below are Integer and stay null when no
	 * value is configured.
	 */
	private int rowStartIndex;
	private Integer columnIndexRowPseudonymisierungsVerfahren;

	private Integer inputColumnIndex;
	private Integer outputColumnIndex;
	private Integer inputColumnIndexIkbs;
	private Integer outputColumnIndexIkbs;
	private Integer inputColumnIndexSto;
	private Integer outputColumnIndexSto;
	private Integer inputColumnIndexLanr;
	private Integer outputColumnIndexLanr;

	/**
	 * Instances are created only through ofProperties.
	 */
	private PseudonymisationRuntimeContextBO() {
	}

	/**
	 * Erzeugt Instanz zu den Laufzeitparametern.
	 *
	 * @param properties Parameter
	 * @return instance {@link PseudonymisationRuntimeContextBO}
	 * @throws PseudonymisationException wenn Eigenschaften notwendiger Werte nicht vorhanden, ungültig sind
	 */
	public static PseudonymisationRuntimeContextBO ofProperties(Properties properties) throws PseudonymisationException {

		PseudonymisationRuntimeContextBO bo = new PseudonymisationRuntimeContextBO();
		bo.rowStartIndex = PropertiesHelper.getPropertyAsInteger(properties, ROW_START);

		// If the key is absent, the global method stays null. A value that is not a String fails
		// the cast.
		String pseudonymisierungsVerfahrenValue = (String) properties.getOrDefault(METHOD.getPropertyKey(), null);
		if (pseudonymisierungsVerfahrenValue != null) {
			bo.pseudonymisierungsVerfahrenGlobal = Method.fromString(pseudonymisierungsVerfahrenValue);
		}
		// This is read independently of the global method, so both may be set or both may be null.
		bo.columnIndexRowPseudonymisierungsVerfahren = PropertiesHelper
				.getPropertyAsIntegerOrNull(properties, COLUMN_METHOD);

		// Erfassungsstelle und Region sind Pflichtangaben, da sie für das Zertifikat benötigt werden.
		bo.dataCollectionPoint = DataCollectionPoint
				.fromString(getPropertyWithException(properties, CERTIFICATE_DATACOLLECTIONPOINT));
		bo.region = StateCode.fromString(getPropertyWithException(properties, CERTIFICATE_STATE_CODE));

		// Indizes Spalten
		bo.inputColumnIndex = PropertiesHelper.getPropertyAsIntegerOrNull(properties, COLUMN_INPUT);
		// Each index is read independently. Any subset may be null, and equal values are not
		// rejected here.
		bo.outputColumnIndex = PropertiesHelper.getPropertyAsIntegerOrNull(properties, COLUMN_OUTPUT);
		bo.inputColumnIndexIkbs = PropertiesHelper.getPropertyAsIntegerOrNull(properties, COLUMN_INPUT_IKBS);
		bo.outputColumnIndexIkbs = PropertiesHelper.getPropertyAsIntegerOrNull(properties, COLUMN_OUTPUT_IKBS);
		bo.inputColumnIndexSto = PropertiesHelper.getPropertyAsIntegerOrNull(properties, COLUMN_INPUT_STO);
		bo.outputColumnIndexSto = PropertiesHelper.getPropertyAsIntegerOrNull(properties, COLUMN_OUTPUT_STO);
		bo.inputColumnIndexLanr = PropertiesHelper.getPropertyAsIntegerOrNull(properties, COLUMN_INPUT_LANR);
		bo.outputColumnIndexLanr = PropertiesHelper.getPropertyAsIntegerOrNull(properties, COLUMN_OUTPUT_LANR);

		return bo;
	}

	/**
	 * Liefert die {@link CertificateIdentity}.
	 *
	 * @return {@link CertificateIdentity}
	 */
	public CertificateIdentity getCertificateIdentity() throws PseudonymisationException {
		// Builds a new identity on each call from the two required values.
		return new CertificateIdentity(dataCollectionPoint, region);
	}

	/**
	 * Liefert die {@link #dataCollectionPoint}.
	 *
	 * @return {@link #dataCollectionPoint}
	 */
	public DataCollectionPoint getDataCollectionPoint() {
		return dataCollectionPoint;
	}

	/**
	 * Liefert die {@link #pseudonymisierungsVerfahrenGlobal}.
	 *
	 * @return {@link #pseudonymisierungsVerfahrenGlobal}
	 */
	public Method getPseudonymisierungsVerfahrenGlobal() {
		return pseudonymisierungsVerfahrenGlobal;
	}

	/**
	 * Liefert die {@link #columnIndexRowPseudonymisierungsVerfahren}.
	 *
	 * @return {@link #columnIndexRowPseudonymisierungsVerfahren}
	 */
	public Integer getColumnIndexRowPseudonymisierungsVerfahren() {
		return columnIndexRowPseudonymisierungsVerfahren;
	}

	/**
	 * Liefert die {@link #region}.
	 *
	 * @return {@link #region}
	 */
	public StateCode getRegion() {
		return region;
	}

	/**
	 * Liefert die {@link #rowStartIndex}.
	 *
	 * @return {@link #rowStartIndex}
	 */
	public int getRowStartIndex() {
		return rowStartIndex;
	}

	/**
	 * Liefert die {@link #inputColumnIndex}.
	 *
	 * @return {@link #inputColumnIndex}
	 */
	public Integer getInputColumnIndex() {
		return inputColumnIndex;
	}

	/**
	 * Liefert die {@link #outputColumnIndex}.
	 *
	 * @return {@link #outputColumnIndex}
	 */
	public Integer getOutputColumnIndex() {
		return outputColumnIndex;
	}

	/**
	 * Liefert die {@link #inputColumnIndexIkbs}.
	 *
	 * @return {@link #inputColumnIndexIkbs}
	 */
	public Integer getInputColumnIndexIkbs() {
		return inputColumnIndexIkbs;
	}

	/**
	 * Liefert die {@link #outputColumnIndexIkbs}.
	 *
	 * @return {@link #outputColumnIndexIkbs}
	 */
	public Integer getOutputColumnIndexIkbs() {
		return outputColumnIndexIkbs;
	}

	/**
	 * Liefert die {@link #inputColumnIndexSto}.
	 *
	 * @return {@link #inputColumnIndexSto}
	 */
	public Integer getInputColumnIndexSto() {
		return inputColumnIndexSto;
	}

	/**
	 * Liefert die {@link #outputColumnIndexSto}.
	 *
	 * @return {@link #outputColumnIndexSto}
	 */
	public Integer getOutputColumnIndexSto() {
		return outputColumnIndexSto;
	}

	/**
	 * Liefert die {@link #inputColumnIndexLanr}.
	 *
	 * @return {@link #inputColumnIndexLanr}
	 */
	public Integer getInputColumnIndexLanr() {
		return inputColumnIndexLanr;
	}

	/**
	 * Liefert die {@link #outputColumnIndexLanr}.
	 *
	 * @return {@link #outputColumnIndexLanr}
	 */
	public Integer getOutputColumnIndexLanr() {
		return outputColumnIndexLanr;
	}

	@Override
	public final String toString() {
		// The output lists every field, including the null ones.
		return ToStringBuilder.reflectionToString(this);
	}
}
