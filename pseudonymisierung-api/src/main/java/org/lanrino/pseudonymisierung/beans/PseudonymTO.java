/*
 * Mutable holder pairing a plain identifier with the Method it was pseudonymised with, as returned
 * by depseudonymisation. Both fields can be changed through setters after construction, and
 * neither is checked for null.
 */
package org.lanrino.pseudonymisierung.beans;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.lanrino.pseudonymisierung.enums.Method;

public class PseudonymTO {
    private String leIdentifer;
    private Method pseudonymisierungsVerfahren;

    public PseudonymTO(String leIdentifer, Method pseudonymisierungsVerfahren) {
        super();
        this.leIdentifer = leIdentifer;
        this.pseudonymisierungsVerfahren = pseudonymisierungsVerfahren;
    }

    public String getLeIdentifer() {
        return leIdentifer;
    }

    public void setLeIdentifer(String leIdentifer) {
        this.leIdentifer = leIdentifer;
    }

    public Method getPseudonymisierungsVerfahren() {
        return pseudonymisierungsVerfahren;
    }

    public void setPseudonymisierungsVerfahren(Method pseudonymisierungsVerfahren) {
        this.pseudonymisierungsVerfahren = pseudonymisierungsVerfahren;
    }

    /**
     * Final, so subclasses cannot change it; the text is built by reflection from the current
     * values of every field.
     */
    @Override
    public final String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
