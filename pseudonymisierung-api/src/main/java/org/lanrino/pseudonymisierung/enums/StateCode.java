/*
 * Enumerates states and regions, each with an optional XML id, a display name and an optional KV
 * region number. The constants can be looked up by code, by name, by region number or by XML id.
 * XML ids 0 to 15 and the region numbers are each distinct, so any lookup matches at most one
 * constant.
 */
package org.lanrino.pseudonymisierung.enums;

import org.lanrino.pseudonymisierung.exception.PseudonymisationException;

public enum StateCode {
	BA(0, "Bayern", 71),
	BB(1 ,"Brandenburg", 83),
	BE(2, "Berlin", 72),
	BW(3, "Baden-Württemberg", 52),
	HB(4, "Bremen", 3),
	HE(5, "Hessen", 46),
	HH(6, "Hamburg", 2), 
	MV(7, "Mecklenburg-Vorpommern", 78),
	NI(8, "Niedersachsen", 17), 
	NO(null, "Nordrhein", 38),
	NW(9, "Nordrhein-Westfalen", null),
	RP(10, "Rheinland-Pfalz", 51),
	SH(11, "Schleswig-Holstein", 1),
	SL(12, "Saarland", 73),
	SN(13, "Sachsen", 98),
	ST(14, "Sachsen-Anhalt", 88),
	TH(15, "Thüringen", 93),
	WL(null, "Westfalen-Lippe", 20),
	BAS(null, "BAS", null),
	TESTLAND(null, "Testland", null);
	 
	/**
	 * Null xmlId or kvRegionNumber means the constant has no such number and can never be found by
	 * it.
	 */
	private Integer xmlId;
	private String statename;
	private Integer kvRegionNumber;
	
	StateCode(Integer xmlId, String statename, Integer kvRegionNumber) {
		this.xmlId = xmlId;
		this.statename = statename;
		this.kvRegionNumber = kvRegionNumber;
	}
	
	/**
	 * Checks each constant for a case-insensitive match on its code or its name after trimming, so
	 * "Berlin" and "be" both give BE.
	 */
	public static StateCode fromString(String stateCodeString) throws PseudonymisationException {
		
		for (final StateCode stateCodeLoop : StateCode.values()) {
			if (stateCodeString.trim().equalsIgnoreCase(stateCodeLoop.toString()) ||
			stateCodeString.trim().equalsIgnoreCase(stateCodeLoop.statename)) {
				return stateCodeLoop;
			}
		}
		
		// The number is parsed from the untrimmed text. "72" gives BE, "99" raises
		// UNKNOWN_STATECODE from fromKVRegion, and non-numeric text raises it here.
		try {
			return StateCode.fromKVRegion(Integer.valueOf(stateCodeString));
		} catch (NumberFormatException e) {
			throw new PseudonymisationException(PseudonymisationException.ErrorCode.UNKNOWN_STATECODE, stateCodeString);
		}
	}

	/**
	 * Integer.equals is false against a null region number, so NW, BAS and TESTLAND are never
	 * returned; for example, 38 gives NO.
	 */
	public static StateCode fromKVRegion(Integer stateCodeInteger) throws PseudonymisationException {
		for (final StateCode stateCodeLoop : StateCode.values()) {
			if (stateCodeInteger.equals(stateCodeLoop.getRegionNumber())) {
				return stateCodeLoop;
			}
		}
		throw new PseudonymisationException(PseudonymisationException.ErrorCode.UNKNOWN_STATECODE, stateCodeInteger.toString());
	}

		/**
		 * Same search on xmlId: 2 gives BE, and NO, WL, BAS and TESTLAND are never returned.
		 */
		public static StateCode fromXmlId(Integer stateCodeInteger) throws PseudonymisationException {
		for (final StateCode stateCodeLoop : StateCode.values()) {
			if (stateCodeInteger.equals(stateCodeLoop.getXmlId())) {
				return stateCodeLoop;
			}
		}
		throw new PseudonymisationException(PseudonymisationException.ErrorCode.UNKNOWN_STATECODE, stateCodeInteger.toString());
	}

	public String getStatename() {
			return this.statename;
	}

	public Integer getXmlId() {
		return this.xmlId;
	}

	public Integer getRegionNumber() {
		return this.kvRegionNumber;
	}
}
