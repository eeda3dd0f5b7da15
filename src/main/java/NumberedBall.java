class NumberedBall extends TextUtil {

  int type;

  public NumberedBall(int startX, int startY, int images) {
    super(startX, startY);
    type = images;
    frame = toIndex(type);
  }

  /**
   * Maps types 1 to 8 onto 0 to 7; any other type maps to 0, the same as type 1.
   */
  public static int toIndex(int type) {
    int index;
    switch (type) {
      case 1:
        index = 0;
        break;
      case 2:
        index = 1;
        break;
      case 3:
        index = 2;
        break;
      case 4:
        index = 3;
        break;
      case 5:
        index = 4;
        break;
      case 6:
        index = 5;
        break;
      case 7:
        index = 6;
        break;
      case 8:
        index = 7;
        break;
      default: {
        index = 0;
        break;
      }
    }
    return index;
  }

  /**
   * Active only when type is one more than the NumberedBalls already in potted; with two potted,
   * only type 3 is active, which enforces order.
   */
  public boolean isActive() {
    return type == countInstances();
  }

  public int countInstances() {
    int count = 0;
    synchronized (owner.potted) {
      for (int i = owner.potted.size() - 1; i >= 0; i -= 1) {
        if (owner.potted.elementAt(i) instanceof NumberedBall) {
          count += 1;
        }
      }
    }
    return count + 1;
  }
}
