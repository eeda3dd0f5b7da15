/*
 * Full-screen canvas that paints a fill, the back layers, the text panel and then the front
 * layers, so front layers overlay the text. addCommand keeps at most one OK and one back command,
 * and key presses send them to the single listener from setCommandListener; keys that send neither
 * scroll the panel.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class TextScreen extends FullCanvas {

  Display display;
  Vector backLayers;
  Vector frontLayers;
  TextPanel textPanel;
  int backgroundColor;
  CommandListener commandListener;
  Command backCommand;
  Command okCommand;

  public TextScreen(
    Drawable[] back, Drawable[] front, TextPanel text, int fill)
  {
    backLayers = new Vector(back.length);
    for (int i = 0; i < back.length; i += 1) {
      backLayers.addElement(back[i]);
    }
    frontLayers = new Vector(front.length);
    for (int i = 0; i < front.length; i += 1) {
      frontLayers.addElement(front[i]);
    }
    backgroundColor = fill;
    textPanel = text;
  }

  /**
   * Each time the screen is shown, the panel returns to its first line.
   */
  protected void showNotify() {
    textPanel.scrollOffset = 0;
  }

  public void paint(Graphics g) {
    if (backgroundColor != -1) {
      g.setColor(backgroundColor);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    int backLen = backLayers.size();
    for (int i = 0; i < backLen; i += 1) {
      Drawable layer = (Drawable)backLayers.elementAt(i);
      layer.paint(g);
    }
    textPanel.paint(g);
    int frontLen = frontLayers.size();
    for (int i = 0; i < frontLen; i += 1) {
      Drawable layer = (Drawable)frontLayers.elementAt(i);
      layer.paint(g);
    }
  }

  protected void keyPressed(int code) {
    int action = getGameAction(code);
    // -6 and -7 are the left and right soft keys
    if ((action == FIRE || code == -6) &&
      commandListener != null && okCommand != null)
    {
      commandListener.commandAction(okCommand, this);
    } else if (commandListener != null && backCommand != null &&
      code == -7)
    {
      commandListener.commandAction(backCommand, this);
    } else {
      switch (action) {
        case UP: {
          textPanel.scroll(-1);
          break;
        }
        case DOWN: {
          textPanel.scroll(1);
          break;
        }
      }
      // Only the scroll branch repaints, and only the 128 by 128 area at the top left.
      repaint(0, 0, 128, 128);
    }
  }

  public void setMessage(String s) {
    textPanel.setText(s);
  }

  public void clearMessage() {
    textPanel.clear();
  }

  /**
   * This replaces the canvas's own addCommand, so commands are held here instead. BACK and CANCEL
   * share the one back slot, so a later one replaces an earlier one, and other types are ignored.
   */
  public void addCommand(Command command) {
    switch (command.getCommandType()) {
      case Command.BACK:
      case Command.CANCEL:
        backCommand = command;
        break;
      case Command.OK:
        okCommand = command;
        break;
    }
  }

  /**
   * This replaces the canvas's own listener, so only keyPressed ever invokes it.
   */
  public void setCommandListener(CommandListener listener) {
    commandListener = listener;
  }
}
