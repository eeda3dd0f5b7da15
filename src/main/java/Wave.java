/**
 * A straight wall from left, top to right, bottom that is always solid; its position is the
 * contact point with a moving ball. For a horizontal wall, bounce slides posX to where the ball's
 * path meets the line pulled back by both offsets, then clamps it to the ends. For example, with
 * posY 1000, a ball at 1000, 500 moving 100, 50 and offsets summing to 128, the result is (1000 -
 * 128 - 500) * 100 / 50 = 744, so posX is 1744. Vertical walls mirror this. isAtEdge reports a
 * point at an end, and isInside tests overlap with the rectangle from w, h to x, y.
 */
class Wave extends Entity {

  int left;
  int top;
  int right;
  int bottom;
  
  public Wave(int left, int top, int right, int bottom) {
    super(null, left, top);
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  public boolean isSolid() {
    return true;
  }

  public boolean isAtEdge() {
    if (top == bottom && (posX == left || posX == right)) {
      return true;
    } else if (left == right && (posY == top || posY == bottom)) {
      return true;
    } else {
      return false;
    }
  }

  public void bounce(TextUtil o) {
    int offset = this.offset + o.offset;
    if (top == bottom) {
      if (o.velocityY == 0) {
        posX = o.posX + o.velocityX;
      } else {
        int offsetY = -offset * Util.sign(o.velocityY);
        int deltaX = (posY + offsetY - o.posY) * o.velocityX / o.velocityY;
        posX = o.posX + deltaX;
      }
      if (posX < left) {
        posX = left;
      } else if (posX > right) {
        posX = right;
      }
    } else {
      if (o.velocityX == 0) {
        posY = o.posY + o.velocityY;
      } else {
        int offsetX = -offset * Util.sign(o.velocityX);
        int deltaY = (posX + offsetX - o.posX) * o.velocityY / o.velocityX;
        posY = o.posY + deltaY;
      }
      if (posY < top) {
        posY = top;
      } else if (posY > bottom) {
        posY = bottom;
      }
    }
  }

  public boolean isInside(int w, int h, int x, int y) {
    if ((left < w && right < w) ||
      (top < h && bottom < h) ||
      (left > x && right > x) ||
      (top > y && bottom > y))
    {
      return false;
    } else {
      return true;
    }
  }
}
