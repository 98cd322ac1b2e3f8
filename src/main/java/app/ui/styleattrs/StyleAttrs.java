package app.ui.styleattrs;

// Attribute resource ids of a styleable declaration.
public abstract class StyleAttrs {
    /**
     * Ids stay in ascending order, as in the other styleable arrays.
     */
    public static final int[] styleAttrIds = {16842948, 16842987, 16842993, 2130969003, 2130969004, 2130969005, 2130969006,
            2130969007, 2130969153, 2130969436, 2130969486, 2130969501};
}
