package text;

/**
 * Text and layout helpers of the game engine.
 */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static StringBuilder create(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

    /** a*b + c + d: e.g. the y of a row two digit heights and a margin below y. */
    public static int computeOffset(int a, int b, int c, int d) {
        return a * b + c + d;
    }
}
