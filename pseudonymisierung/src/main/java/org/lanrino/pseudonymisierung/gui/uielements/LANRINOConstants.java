/*
 * Shared named colours and one standard component size for the GUI. The size is applied as
 * preferred size by the button and label factories.
 */
package org.lanrino.pseudonymisierung.gui.uielements;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Interface fields are implicitly public static final. Each triple is RGB in hex: 0x50 is 80, so
 * LANRINO_PRI_GREEN is (0, 80, 81).
 */
public interface LANRINOConstants
{

    public static final Color LANRINO_PRI_GREEN       = new Color(0x0, 0x50, 0x51);
    public static final Color LANRINO_PRI_RED         = new Color(0x8C, 0x24, 0x34);
    public static final Color LANRINO_SEC_LIGHTGRAY   = new Color(0xED, 0xEB, 0xEB);
    public static final Color LANRINO_SEC_DARKGRAY    = new Color(0xA7, 0xA4, 0xA5);
    public static final Color LANRINO_SEC_LIGHTGREEN  = new Color(0xB3, 0xD3, 0x84);
    public static final Color LANRINO_SEC_DARKGREEN   = new Color(0x21, 0x67, 0x69);
    public static final Color LANRINO_SEC_DARKRED     = new Color(0xA7, 0x2C, 0x1E);
    public static final Color LANRINO_SEC_LIGHTRED    = new Color(0xD0, 0x6A, 0x3E);
    public static final Color LANRINO_SEC_ORANGE      = new Color(0xDD, 0xA0, 0x00);
    public static final Color LANRINO_SEC_YELLOW      = new Color(0xE2, 0xDD, 0x62);
    public static final Color LANRINO_SEC_LIGHTBLUE   = new Color(0x79, 0x87, 0xC3);
    public static final Color LANRINO_SEC_DARKBLUE    = new Color(0x10, 0x48, 0x99);

    /**
     * 200 pixels wide by 40 high. Both factory classes set it as the preferred size, and the
     * three-argument label overload replaces it afterwards.
     */
    public static final Dimension STANDARD_UI_DIMENSION = new Dimension(200,40);
}
