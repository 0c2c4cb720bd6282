/*
 * Contract for pseudonymising strings: single strings with no method, a method given as text or as
 * a Method constant, internal variants (one takes a random string plus a supplier for the
 * identifier), and a list form.
 */
package org.lanrino.pseudonymisierung.api;

import java.util.List;
import java.util.function.Supplier;

import org.lanrino.pseudonymisierung.enums.Method;
import org.lanrino.pseudonymisierung.exception.PseudonymisationException;

public interface StringPseudonymisator {

    public String encrypt(String stringToEncrypt) throws PseudonymisationException;

    public String encrypt(String stringToEncrypt, String method) throws PseudonymisationException;

    public String encrypt(String stringToEncrypt, Method method) throws PseudonymisationException;

    public String encryptInternal(String stringToEncrypt) throws PseudonymisationException;

    public String encryptInternal(String randomString, Supplier<String> identifikatorStringSupplier) throws PseudonymisationException;


    public List<String> encrypt(List<String> stringsToEncrypt) throws PseudonymisationException;

}
