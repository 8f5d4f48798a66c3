package org.weldero.about;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.JButton;

/**
 * Class JLinkButton is a button which looks like a hyperlink.
 *
 */
public class JLinkButton extends JButton {

    private static final long serialVersionUID = 1L;
    private final Color LINK_color = new Color(0, 0, 238);
    private final Color VISITED_color = new Color(85, 26, 139);

    public JLinkButton() {
        setForeground(LINK_color);
        setFont(getFont().deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setHorizontalAlignment(LEFT);
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
    }

    /**
     * Method setLinkVisited. Shows the link in the visited colour, or again in the link colour.
     * @param visited boolean
     * */
    public void setLinkVisited(boolean visited) {
        setForeground(visited ? VISITED_color : LINK_color);
    }
}
