// Positions are fixed point values scaled by 128.
class CellBounds {

  int x;
  int y;
  int offsetX;
  int offsetY;
  int maxX;
  int maxY;
  int angle;

  /**
   * The end point is the start plus size times the trig values, so x 1280 gives column 10.
   */
  public CellBounds(int startX, int startY, int angle, int width, int height, int size) {
    x = startX;
    y = startY;
    maxX = width;
    maxY = height;
    this.angle = angle;
    offsetX = size * Util.cosine(angle);
    offsetY = size * Util.sine(angle);
  }

  public int clipX() {
    return 4;
  }

  public int clipY() {
    return 4;
  }

  /**
   * Based on maxX, not x: a width of 2048 gives 16 - 8 = 8.
   */
  public int clipWidth() {
    return maxX / 128 - 8;
  }

  public int clipHeight() {
    return maxY / 128 - 8;
  }

  public int startX() {
    return x / 128;
  }

  public int startY() {
    return y / 128;
  }

  public int endX() {
    return (x + offsetX) / 128;
  }

  public int endY() {
    return (y + offsetY) / 128;
  }
}
