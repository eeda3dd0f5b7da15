/*
 * Lets an object paint itself onto a MIDP Graphics surface.
 */
import javax.microedition.lcdui.Graphics;

public interface Drawable {
    void paint(Graphics g);
}
