import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Display a bordered label.
 *
 */
public class BorderedLabel implements Drawable {
    /**
     * Text to diaplay.
     */
    String text;
    /**
     * Location on screen.
     */
    int x;
    int y;
    /**
     * Colors.
     */
    int textColor;
    int fillColor;
    int borderColor;
    /**
     * Margins around the text.
     */
    int topPad;
    int leftPad;
    int rightPad;
    int bottomPad;
    /**
     * Text anchor.
     */
    int anchorY;
    /**
     * Display font.
     */
    Font font;
    /**
     * Unused.
     */
    int reserved;
    /**
     * Size of the text.
     */
    int textWidth;
    int textHeight;

    /**
     * Create a new label.
     * @param text to display
     * @param x left location
     * @param y top location
     * @param topPad space above the text
     * @param bottomPad space below the text
     * @param leftPad space between left line and first letter
     * @param rightPad space between last letter and right line
     * @param font display font
     * @param textColor text color
     * @param fillColor fill color
     * @param borderColor border color
     */
    public BorderedLabel(String text, int x, int y, int topPad, int bottomPad, int leftPad, int rightPad, Font font, int textColor, int fillColor, int borderColor) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.font = font;
        this.topPad = topPad;
        this.bottomPad = bottomPad;
        this.leftPad = leftPad;
        this.rightPad = rightPad;
        this.textColor = textColor;
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        anchorY = Graphics.TOP | Graphics.LEFT;
        // Measured once here; changing text later does not update the label's size.
        textWidth = this.font.stringWidth(this.text);
        textHeight = this.font.getHeight();
    }

    /**
     * Paint the label.
     * @param g graphics context
     */
    public void paint(Graphics g) {
        // The box fits the padded text; for example, pads of 2 and 3 with text 40 wide give 45.
        int w = leftPad + textWidth + rightPad;
        int h = topPad + textHeight + bottomPad;
        //Background.
        if(fillColor != -1) {
            g.setColor(fillColor);
            g.fillRect(x, y, w, h);
        }
        //Border
        if(borderColor != -1) {
            g.setColor(borderColor);
            // drawRect spans w + 1 by h + 1 pixels, so the border ends one pixel beyond the fill.
            g.drawRect(x, y, w, h);
        }
        //Text.
        if(text != null) {
            g.setFont(font);
            g.setColor(textColor);
            g.drawString(text, x + leftPad, y + topPad, anchorY);
        }
    }

    /**
     * Format an array of strings into labels.
     * @param texts the text for each label
     * @param x left location
     * @param y top location
     * @param topPad space above the text
     * @param bottomPad space below the text
     * @param leftPad space between left line and first letter
     * @param rightPad space between last letter and right line
     * @param font display font
     * @param textColor text color
     * @param fillColor fill color
     * @param borderColor border color
     * @param spacing vertical space between two labels
     * @return the new labels
     */
    public static BorderedLabel[] createStack(String[] texts, int x, int y, int topPad, int bottomPad, int leftPad, int rightPad, Font font, int textColor, int fillColor, int borderColor, int spacing) {
        BorderedLabel[] results = new BorderedLabel[texts.length];
        /*
         * Figure the size and move down by this much for each label.
         */
        int h = topPad + font.getHeight() + bottomPad + spacing;
        int len = texts.length;
        for(int i = 0; i < len; i++) {
            // Every label shares x, so the stack is left-aligned.
            results[i] = new BorderedLabel(texts[i], x, y + i * h, topPad, bottomPad, leftPad, rightPad, font, textColor, fillColor, borderColor);
        }
        //Return the groups of labels.
        return results;
    }
}
