/*
 * Contract for generating an X.509 certificate with either no dates, a start date only, or both
 * start and end dates, each given as Date or Calendar. Its constants fix the certificate value
 * name and the RSA algorithm.
 */
package org.lanrino.pseudonymisierung.api;

import java.util.Calendar;
import java.util.Date;

import org.lanrino.pseudonymisierung.exception.PseudonymisationException;

public interface X509CertificateGenerator {

    /**
     * Value name put into generated certificates; callers share it through the interface.
     */
    public static final String CERTIFICATE_VALUE_NAME = "Pseudonymisierung";

    public static final String ALGORITHM = "RSA";

    public static final int RSA_DEEP = 2048;

    public static final int DEFAULT_CERTIFICATE_VALID_DURATION = 20;

    void certificateGeneration() throws PseudonymisationException;

    void certificateGeneration(final Date startDate) throws PseudonymisationException;

    void certificateGeneration(final Date startDate, final Date endDate) throws PseudonymisationException;

    void certificateGeneration(final Calendar startDate) throws PseudonymisationException;

    void certificateGeneration(final Calendar startDate, final Calendar endDate) throws PseudonymisationException;

}
