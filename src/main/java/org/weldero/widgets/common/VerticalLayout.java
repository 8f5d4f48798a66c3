/*
 * Stacks a container's children in one column, reading the child list from the container on every
 * call. The preferred size is the widest child plus the summed child heights plus insets, and the
 * minimum size is the same. layoutContainer stretches each child to the inner width.
 */
package org.weldero.widgets.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Class VerticalLayout lays the components out top to bottom, each at its preferred height and the
 * container's full width inside its insets.
 *
 */
public class VerticalLayout implements LayoutManager {

    /**
     * No per-component state is kept, so adding and removing need no bookkeeping.
     */
    public void addLayoutComponent(String name, Component comp) {}

    public void removeLayoutComponent(Component comp) {}

    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        // Height starts at the vertical insets; the horizontal insets are added after the loop
        // because width is a maximum, not a sum.
        Dimension size = new Dimension(0, insets.top + insets.bottom);
        for(Component comp : parent.getComponents()) {
            Dimension pref = comp.getPreferredSize();
            size.width = Math.max(size.width, pref.width);
            size.height += pref.height;
        }
        // Example: children 80x20 and 120x30 with insets of 5 on every side give 120 + 10 = 130
        // wide and 20 + 30 + 10 = 60 high.
        size.width += insets.left + insets.right;
        return size;
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        // Each child gets the inner width whatever its preferred width; heights are not shrunk, so
        // rows past the container's bottom are still placed below it.
        int width = parent.getWidth() - insets.left - insets.right;
        int y = insets.top;
        for(Component comp : parent.getComponents()) {
            int height = comp.getPreferredSize().height;
            comp.setBounds(insets.left, y, width, height);
            y += height;
        }
    }
}
