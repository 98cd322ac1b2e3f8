package app.ui.themeattrs;

// Attribute resource ids of styleable declarations.
public abstract class ThemeAttrs {
    /**
     * Ids stay in ascending order, as in the other styleable arrays.
     */
    public static final int[] primaryAttrIds = {2130969144, 2130969514};

    /**
     * Same ascending order as above.
     */
    public static final int[] secondaryAttrIds = {16842931, 2130969154, 2130969155, 2130969156, 2130969205, 2130969215, 2130969216};
}
