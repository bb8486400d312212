package com.ralrerix.tools.jdbceditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Absolute layout: each component is placed at the XYConstraints it was added with, inside the
 * container's insets; one added without constraints goes to the top-left corner at its preferred
 * size. The preferred size is the given width and height, or else what encloses every component.
 */
public class XYLayout implements LayoutManager2 {
    /**
     * A size of -1 makes bounds() fall back to the preferred size, so a component added without
     * constraints sits at (0, 0) at its preferred size.
     */
    private static final XYConstraints DEFAULT = new XYConstraints(0, 0, -1, -1);

    private final Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();
    private int width = -1;
    private int height = -1;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraint) {
        // Any other constraint object, null included, is ignored, so the component keeps its
        // earlier entry or else DEFAULT.
        if (constraint instanceof XYConstraints) {
            constraints.put(comp, (XYConstraints) constraint);
        }
    }

    /**
     * Components added by name get no entry and are laid out with DEFAULT.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private Rectangle bounds(Component comp) {
        // The key is the component object itself, so removeLayoutComponent must get that same
        // object to drop its entry.
        XYConstraints c = constraints.getOrDefault(comp, DEFAULT);
        Dimension preferred = comp.getPreferredSize();
        return new Rectangle(c.x, c.y, c.width > 0 ? c.width : preferred.width, c.height > 0 ? c.height : preferred.height);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        for (Component comp : parent.getComponents()) {
            Rectangle r = bounds(comp);
            // The insets are added here and only here, so a constraint of (0, 0) lands just inside
            // the border.
            comp.setBounds(insets.left + r.x, insets.top + r.y, r.width, r.height);
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        int w = 0;
        int h = 0;
        for (Component comp : parent.getComponents()) {
            Rectangle r = bounds(comp);
            w = Math.max(w, r.x + r.width);
            h = Math.max(h, r.y + r.height);
        }
        // Insets are added once, after the extent is taken. For example, width 300 with left and
        // right insets of 5 gives 310.
        return new Dimension((width > 0 ? width : w) + insets.left + insets.right,
                (height > 0 ? height : h) + insets.top + insets.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // Minimum equals preferred, so a parent layout never squeezes the components below what
        // encloses them.
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }
}
