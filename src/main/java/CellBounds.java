// Positions are fixed point values scaled by 128.
class CellBounds {

  int x;
  int y;
  int offsetX;
  int offsetY;
  int maxX;
  int maxY;
  int sizeIndex;

  /**
   * angle is stored as sizeIndex. The end point is the start plus size times the trig values, so x
   * 1280 gives column 10.
   */
  public CellBounds(int startX, int startY, int angle, int width, int height, int size) {
    x = startX;
    y = startY;
    maxX = width;
    maxY = height;
    sizeIndex = angle;
    offsetX = size * Util.cosine(sizeIndex);
    offsetY = size * Util.sine(sizeIndex);
  }

  public int getCellWidth() {
    return 4;
  }

  public int getCellHeight() {
    return 4;
  }

  /**
   * Based on maxX, not x: a width of 2048 gives 16 - 8 = 8.
   */
  public int getLeft() {
    return maxX / 128 - 8;
  }

  public int getTop() {
    return maxY / 128 - 8;
  }

  public int getCol() {
    return x / 128;
  }

  public int getRow() {
    return y / 128;
  }

  public int getRight() {
    return (x + offsetX) / 128;
  }

  public int getBottom() {
    return (y + offsetY) / 128;
  }
}
