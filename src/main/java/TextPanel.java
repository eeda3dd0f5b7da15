/*
 * Word-wraps text into lines that fit the width less the side padding, and draws visibleLines of
 * them in a rounded box, starting at scrollOffset. setText appends to the existing lines, so clear
 * must run before new text replaces old text. paint shows the scroll arrow controllers only while
 * more lines lie above or below the window.
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPanel implements Drawable {

  Display display;
  Vector lines;
  int x;
  int y;
  int width;
  int visibleLines;
  int scrollOffset;
  int textColor;
  int fillColor;
  int borderColor;
  int paddingLeft;
  int paddingTop;
  int paddingRight;
  int paddingBottom;
  Font font;
  Controller scrollUp;
  Controller scrollDown;

  /**
   * The padding arguments come in the order left, bottom, top, right, unlike the field order.
   */
  public TextPanel(
    String text, int x, int y, int width, int visibleLines, 
    int paddingLeft, int paddingBottom, int paddingTop, int paddingRight, 
    Font font, int textColor, int fillColor, int borderColor, 
    Controller scrollUp, Controller scrollDown)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.visibleLines = visibleLines;
    this.paddingLeft = paddingLeft;
    this.paddingBottom = paddingBottom;
    this.paddingTop = paddingTop;
    this.paddingRight = paddingRight;
    this.font = font;
    this.textColor = textColor;
    this.fillColor = fillColor;
    this.borderColor = borderColor;
    this.scrollUp = scrollUp;
    this.scrollDown = scrollDown;
    scrollOffset = 0;
    lines = new Vector();
    if (text != null) {
      setText(text);
    }
  }

  public void paint(Graphics g) {
    int originalClipX = g.getClipX();
    int originalClipY = g.getClipY();
    int originalClipH = g.getClipHeight();
    int originalClipW = g.getClipWidth();
    if (lines != null && lines.size() > 0) {
      int h = font.getHeight();
      int clipHeight = h * visibleLines;
      int clipWidth = width - paddingLeft - paddingRight;
      int fillHeight = paddingTop + h * visibleLines + paddingBottom;
      int offsetX = x;
      int offsetY = y;
      // With fewer lines than fit, the box shrinks and moves down
      if (lines.size() < visibleLines) {
        // With visibleLines 4, one line and a 12 pixel font, the box loses 36 pixels and its top
        // moves down 36, so its bottom edge stays where a full box would end.
        int lineOffset = h * (visibleLines - lines.size());
        clipHeight -= lineOffset;
        offsetY += lineOffset;
        fillHeight -= lineOffset;
      }
      int fillX = offsetX + paddingLeft;
      int fillY = offsetY + paddingTop;
      // A colour of -1 skips that fill or border.
      if (fillColor != -1) {
        g.setColor(fillColor);
        g.fillRoundRect(
          offsetX, offsetY, width, fillHeight, 8, 8);
      }
      if (borderColor != -1) {
        g.setColor(borderColor);
        g.drawRoundRect(
          offsetX, offsetY, width, fillHeight, 8, 8);
      }
      g.setFont(font);
      g.setColor(textColor);
      if (lines.size() > visibleLines) {
        if (scrollOffset > 0) {
          scrollUp.paint(g);
        }
        if (scrollOffset < lines.size() - visibleLines) {
          scrollDown.paint(g);
        }
      }
      int listSize = lines.size();
      for (int i = 0; i < listSize; i += 1) {
        String t = (String)lines.elementAt(i);
        g.setClip(fillX, fillY, clipWidth, clipHeight);
        g.drawString(
          t, fillX, fillY + (i - scrollOffset) * h, 
          Graphics.LEFT | Graphics.TOP);
      }
    }
    g.setClip(originalClipX, originalClipY, originalClipW, originalClipH);
  }

  public void scroll(int offset) {
    // Scrolling only acts when the lines overflow, and it clamps the offset to the range from 0 to
    // the line count less visibleLines; 10 lines with 4 visible allows 0 to 6.
    if (lines.size() > visibleLines) {
      scrollOffset += offset;
      if (scrollOffset < 0) {
        scrollOffset = 0;
      } else if (scrollOffset > lines.size() - visibleLines) {
        scrollOffset = lines.size() - visibleLines;
      }
    }
  }

  public void setText(String text) {
    StringBuffer buf = new StringBuffer(text);
    StringBuffer line = new StringBuffer();
    int space = font.stringWidth(" ");
    int lineWidth = 0;
    int index = 0;
    // Each piece read is followed by one separator character, which is why index advances by its
    // length plus one.
    String word = Util.readLine(buf, index);
    while (word != null) {
      int wordWidth = font.stringWidth(word);
      // The width test runs before appending, so a word wider than the inner width still goes
      // alone on the new line.
      if (lineWidth + wordWidth > width - paddingLeft - paddingRight) {
        lines.addElement(line.toString());
        line = new StringBuffer();
        lineWidth = 0;
      }
      // Each word keeps a trailing space, and that space is counted in lineWidth.
      line.append(word).append(" ");
      lineWidth += wordWidth + space;
      // A newline right after the word closes the line, so explicit breaks in the text are kept.
      if (Util.isNewline(buf, index + word.length())) {
        lines.addElement(line.toString());
        line = new StringBuffer();
        lineWidth = 0;
      }
      index += word.length() + 1;
      word = Util.readLine(buf, index);
    }
    // The last unfinished line is always stored.
    lines.addElement(line.toString());
  }

  public void clear() {
    lines.removeAllElements();
  }
}
