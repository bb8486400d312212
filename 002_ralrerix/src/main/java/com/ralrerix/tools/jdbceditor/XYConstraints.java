package com.ralrerix.tools.jdbceditor;

/**
 * Place of a component in an XYLayout: its top-left corner and its size, where a width or height
 * of 0 or less means the component's preferred width or height.
 */
public class XYConstraints {
    /**
     * Measured from the container's insets, not its outer edge; XYLayout adds the insets when it
     * places the component.
     */
    int x;
    int y;
    int width;
    int height;

    public XYConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
