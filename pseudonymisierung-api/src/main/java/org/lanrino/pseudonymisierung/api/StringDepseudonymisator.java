/*
 * Contract for turning pseudonymised strings back into plain text, one at a time or as a list,
 * with a separate internal variant for single strings.
 */
package org.lanrino.pseudonymisierung.api;

import java.util.List;

import org.lanrino.pseudonymisierung.exception.PseudonymisationException;

public interface StringDepseudonymisator {

    public String decrypt(String stringToDecrypt) throws PseudonymisationException;

    public String decryptInternal(String stringToDecrypt) throws PseudonymisationException;
    
    public List<String> decrypt(List<String> stringsToDecrypt) throws PseudonymisationException;

}
