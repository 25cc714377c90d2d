package app.spinner;

/**
 * attributes used by the spinner drawables
 */
public final class SpinnerAttrs {

    /**
     * an array holding attribute ids used by the spinner.
     */
    public static final int[] attrIds = new int[]{
            2130969087,
            2130969091,
            2130969255,
            2130969259,
            2130969263,
            2130969267
    };
}
