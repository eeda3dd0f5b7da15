import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of a round: owns the sprites, obstacles, pockets and cue ball, while subclasses supply
 * update, render and the end tests.
 */
public abstract class Collider {

  String timeLabel = "Time:";
  String pointsLabel = "Points:";
  String shotsLabel = "Shots:";
  String targetLabel = "Target:";
  String practiceLabel = "Practice";
  String completedLabel = "Completed!";
  String newRecordLabel = "New Record!";
  String tryAgainLabel = "Try Again?";
  String playAgainLabel = "Would you like to play again?";
  GameCanvas owner;
  Entity[] sprites;
  Ship[] pockets;
  Wave[] obstacles;
  Callback cueBall = null;
  Vector potted;
  Vector objects;
  Vector deferred;
  Entity selected;
  Entity hovered;
  int state;
  int points;
  int maxWidth;
  int maxHeight;
  int backgroundColor;
  int margin;
  int timeLeft;
  boolean killerPotted;

  public Collider(
    GameCanvas o, Entity[] s, Ship[] e, Wave[] w, Callback c)
  {
    owner = o;
    sprites = s;
    cueBall = c;
    pockets = e;
    obstacles = w;
    initialize();
  }

  public void initialize() {
    // The default cue ball starts at the centre of these bounds.
    maxWidth = 16384;
    maxHeight = 12288;
    margin = 1280;
    backgroundColor = 4752480;
    if (cueBall == null) {
      cueBall = new Callback(8192, 6144);
    }
    setState(MODE_INTRO);
  }

  static final int MODE_INTRO = 0;
  static final int MODE_PLAYING = 1;
  static final int MODE_FAILED = 2;
  static final int MODE_OVER = 3;

  /**
   * Entering PLAYING starts a round; OVER and FAILED show screens 2 and 1; INTRO only records the
   * state.
   */
  public void setState(int mode) {
    state = mode;
    if (state == MODE_PLAYING) {
      startRound();
    } else if (state == MODE_OVER) {
      owner.showScreen(GameCanvas.SCREEN_ANOTHER);
    } else if (state == MODE_FAILED) {
      owner.showScreen(GameCanvas.SCREEN_AGAIN);
    }
  }

  /**
   * Builds fresh lists each round. Each sprite is pushed clear of the objects added before it, so
   * placement order matters.
   */
  public void startRound() {
    killerPotted = false;
    potted = new Vector(sprites.length);
    objects = new Vector(sprites.length);
    deferred = new Vector(sprites.length);
    cueBall.owner = this;
    cueBall.ready = false;
    for (int i = 0; i < sprites.length; i++) {
      sprites[i].owner = this;
      sprites[i].resetPosition();
      resolveOverlap(sprites[i]);
      objects.addElement(sprites[i]);
    }
    for (int i = 0; i < obstacles.length; i++) {
      obstacles[i].owner = this;
    }
    for (int i = 0; i < pockets.length; i++) {
      pockets[i].owner = this;
    }
    // The cue ball is placed last, and ready stops flushDeferred from placing it again.
    if (cueBall != null && !cueBall.ready) {
      cueBall.resetPosition();
      resolveOverlap(cueBall);
      cueBall.ready = true;
    }
    flushDeferred();
  }

  public void onPocketed(Ship e, Entity s) {
    s.onHitBy(e);
  }

  public boolean isBusy() {
    if (cueBall.isMoving()) {
      return true;
    }
    synchronized (objects) {
      // Busy while the cue ball or any TextUtil in objects is still moving.
      for (int i = objects.size() - 1; i >= 0; i -= 1) {
        Object o = objects.elementAt(i);
        if (o instanceof TextUtil) {
          TextUtil s = (TextUtil)o;
          if (s.isMoving()) {
            return true;
          }
        }
      }
      return false;
    }
  }

  /**
   * Deferred entities rejoin the table here. A cue ball whose ready flag was cleared, as
   * Callback.onHitBy does, is placed again.
   */
  public void flushDeferred() {
    synchronized (deferred) {
      for (int i = deferred.size() - 1; i >= 0; i -= 1) {
        Entity s = (Entity)deferred.elementAt(i);
        s.resetPosition();
        resolveOverlap(s);
        objects.addElement(s);
      }
    }
    deferred.removeAllElements();
    if (cueBall != null && !cueBall.ready) {
      cueBall.resetPosition();
      resolveOverlap(cueBall);
      cueBall.ready = true;
    }
    selected = null;
    synchronized (objects) {
      for (int i = objects.size() - 1; i >= 0; i -= 1) {
        Entity s = (Entity)objects.elementAt(i);
        s.tick();
      }
    }
  }

  public void endShot() {
  }

  public void startShot() {
  }

  public abstract void penalize();

  public abstract boolean isDone();

  public abstract boolean isOver();

  public abstract boolean isPaused();

  public abstract void render(Graphics g);

  public void restart() {
    for (int i = 0; i < sprites.length; i++) {
      sprites[i].resetPosition();
      resolveOverlap(sprites[i]);
    }
    startRound();
  }

  public void tick() {
  }

  public void moveBalls() {
    cueBall.step();
    synchronized (objects) {
      for (int i = objects.size() - 1; i >= 0; i -= 1) {
        Object o = objects.elementAt(i);
        if (o instanceof TextUtil) {
          TextUtil s = (TextUtil)o;
          s.step();
        }
      }
    }
  }

  // Moves the entity diagonally towards the centre until it is clear
  // of its nearest neighbour, then keeps it inside the bounds.
  public void resolveOverlap(Entity obj) {
    // With nothing else on the table, the position stays as it is and is not clamped.
    Entity e = findNearest(obj);
    if (e == null) {
      return;
    }
    int originX = obj.posX;
    int originY = obj.posY;
    int offsetX;
    // Steps of 64 per axis toward the centre; from (2000, 9000) each step is (+64, -64).
    if (originX < maxWidth / 2) {
      offsetX = 64;
    } else {
      offsetX = -64;
    }
    int offsetY;
    if (originY < maxHeight / 2) {
      offsetY = 64;
    } else {
      offsetY = -64;
    }
    // The nearest entity is found again on every step, since it can change as the entity moves.
    while (obj.distanceTo(findNearest(obj)) < 1024) {
      obj.posX += offsetX;
      obj.posY += offsetY;
    }
    // Keeps the entity at least 1088 inside each edge: 16384 - 1088 = 15296 and 12288 - 1088 =
    // 11200.
    obj.posX = Math.max(obj.posX, 1088);
    obj.posX = Math.min(obj.posX, 15296);
    obj.posY = Math.max(obj.posY, 1088);
    obj.posY = Math.min(obj.posY, 11200);
  }

  /**
   * Returns the closest other entity in objects, or the cue ball when obj is not the cue ball, and
   * null when there is none. On equal distances the earlier match found is kept.
   */
  public Entity findNearest(Entity obj) {
    Entity closest = null;
    int minDistance = -1;
    synchronized (objects) {
      for (int i = objects.size() - 1; i >= 0; i -= 1) {
        Entity other = (Entity)objects.elementAt(i);
        int dist = other.distanceTo(obj);
        if (other != obj && (closest == null || minDistance > dist)) {
          closest = other;
          minDistance = dist;
        }
      }
    }
    if (obj != cueBall) {
      int dist = cueBall.distanceTo(obj);
      if (closest == null || minDistance > dist) {
        closest = cueBall;
      }
    }
    return closest;
  }
}
