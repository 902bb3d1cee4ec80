package parsing;

public final class IntParsing {

    /** The int [text] holds, or null when it is not a plain integer or does not fit an int. */
    public static Integer intOrNull(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
