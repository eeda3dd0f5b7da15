/*
 * Draws one clipped sprite region at a fixed point, or repeats it across a 128 by 128 area when
 * built with flags equal to MODE_TILED.
 */
import javax.microedition.lcdui.Graphics;

public class Controller implements Drawable {
  Effects sprite;
  int x;
  int y;
  int tileMode;

  public Controller(int id, int x, int y, int width, int height, int originX, int originY) {
    this.x = x;
    this.y = y;
    sprite = new Effects(id, originX, originY, width, height);
  }

  public Controller(int id, int x, int y, int width, int height, int originX, int originY, int flags) {
    this.x = x;
    this.y = y;
    tileMode = flags;
    sprite = new Effects(id, originX, originY, width, height);
  }

  public void paint(Graphics g) {
    // Tiled mode repeats the sprite over a 128 by 128 area
    if (tileMode == MODE_TILED) {
      // Integer division plus one covers the whole area: a 40 pixel wide sprite gives 128 / 40 + 1
      // = 4 columns, at 0, 40, 80 and 120.
      for (int i = 0; i < 128 / sprite.width + 1; i += 1) {
        for (int j = 0; j < 128 / sprite.height + 1; j += 1) {
          sprite.draw(g, x + i * sprite.width, y + j * sprite.height);
        }
      }
    } else {
      sprite.draw(g, x, y);
    }
  }

  static final int MODE_TILED = 1;
}
