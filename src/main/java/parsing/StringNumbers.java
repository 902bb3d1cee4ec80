/*
 * Checks whether a text is one plain decimal number.
 */
package parsing;

import java.util.regex.Pattern;

public final class StringNumbers {
    // Sign, digits with an optional point, optional exponent; no NaN, Infinity, hex or type suffix.
    public static final Pattern DECIMAL = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    public static boolean isNumeric(String text) {
        // matches needs the whole text: "1.", ".5" and "-2e3" pass, while ".", "1e" and " 1" fail;
        // a null text throws.
        return DECIMAL.matcher(text).matches();
    }
}
