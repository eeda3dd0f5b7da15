/*
 * Runs one player's turn in a pool game where phase is the bit mask of ball types that player may
 * pot. onPocketed and onTick set roundOver, pendingMove, inPlay and finished from each pot and
 * first contact. onTick then assigns groups, passes the turn through onTurnStart or adds a shot,
 * and clears pendingMask. Score counts the shots left, and draw shows it below the view.
 */
import javax.microedition.lcdui.Graphics;

class HumanPlayer extends Player {

  public HumanPlayer(String n) {
    super(n);
    reset();
  }

  public void reset() {
    super.reset();
    phase = 3;
    hoveredToken = null;
    lastMask = 0;
    pendingMask = 0;
    score = 0;
  }

  /**
   * The first legal ball potted while groups are still open; onTick turns its type into the
   * players' groups.
   */
  StandardBall hoveredToken;
  int phase;
  int lastMask;
  /**
   * Extra types accepted for one shot; it is set to the previous shooter's lastMask when the turn
   * passes and cleared at the end of onTick.
   */
  int pendingMask;
  boolean pendingMove;
  boolean roundOver;

  /**
   * Passing the turn gives each other player one more shot and lets it pot this player's group on
   * its next shot. Every player must be a HumanPlayer, or the cast fails.
   */
  public void onTurnStart() {
    for (int i = 0; i < table.players.length; i++) {
      if (table.players[i] != this) {
        HumanPlayer other = (HumanPlayer)table.players[i];
        other.score += 1;
        other.pendingMask = lastMask;
      }
    }
    score = 0;
  }

  public void onTurnTaken() {
    score += 1;
  }

  public void onTurnUpdate() {
    // Once a group is assigned and none of its balls remain in objects, only type 4 is allowed.
    if (lastMask != 0 && countTagged() == 0) {
      phase = 4;
    }
    roundOver = false;
    pendingMove = false;
  }

  public void onTurnEnd() {
    hoveredToken = null;
    score -= 1;
  }

  public void onPocketed(Ship e, Entity s) {
    if (s == table.cueBall) {
      roundOver = true;
      s.onHitBy(e);
    } else {
      StandardBall ball = (StandardBall)s;
      // A type outside phase and pendingMask is a foul: for example, phase 1 with a type 2 ball
      // gives 2 & 1 = 0. Type 4 then finishes this player, and any other type passes the turn.
      if ((ball.type & (phase | pendingMask)) == 0) {
        if (ball.type == 4) {
          finished = true;
        } else {
          roundOver = true;
        }
      } else if (phase == 3) {
        hoveredToken = ball;
        pendingMove = true;
      } else if (phase == 4) {
        inPlay = true;
      } else {
        pendingMove = true;
      }
      ball.onHitBy(e);
    }
  }

  public void onTick() {
    // A shot with no first contact, or whose first contact is outside the allowed mask, also
    // passes the turn.
    if (table.selected == null) {
      roundOver = true;
    } else {
      StandardBall sel = (StandardBall)table.selected;
      if (((phase | pendingMask) & sel.type) == 0) {
        roundOver = true;
      }
    }
    if (hoveredToken != null) {
      lastMask = hoveredToken.type;
      phase = lastMask;
      for (int i = 0; i < table.players.length; i++) {
        if (table.players[i] != this) {
          HumanPlayer other = (HumanPlayer)table.players[i];
          // A type 1 ball gives this player 1 and the others 2; any other type gives the others 1.
          other.lastMask = 
            hoveredToken.type == 1 ? 2 : 1;
          other.phase = other.lastMask;
        }
      }
    }
    // Potting type 4 on the same shot as a foul finishes the player.
    if (inPlay && roundOver) {
      inPlay = false;
      finished = true;
    }
    if (roundOver) {
      onTurnStart();
    } else if (pendingMove) {
      score += 1;
    }
    pendingMask = 0;
  }

  public boolean isOut() {
    if (score == 0 || hasWon() || isPocketed()) {
      return true;
    } else {
      return false;
    }
  }

  public int countTagged() {
    int count = 0;
    synchronized (table.objects) {
      for (int i = table.objects.size() - 1; i >= 0; i -= 1) {
        Object o = table.objects.elementAt(i);
        if (o instanceof StandardBall) {
          StandardBall ball = (StandardBall)o;
          if ((ball.type & lastMask) != 0) {
            count += 1;
          }
        }
      }
    }
    return count;
  }

  public void draw(Graphics g) {
    if (phase == 2 || phase == 1 || phase == 4) {
      g.drawImage(table.owner.frames[StandardBall.typeToImage(phase)],
        table.owner.offsetX + GameCanvas.FONT.stringWidth(name + " "),
        table.owner.offsetY + table.owner.viewHeight + 4 +
          GameCanvas.FONT.getBaselinePosition(),
        Graphics.LEFT | Graphics.BOTTOM);
    }
    g.setFont(GameCanvas.FONT);
    g.setColor(16382208);
    g.drawString(
      name, table.owner.offsetX, 
      table.owner.offsetY + table.owner.viewHeight + 4, 
      Graphics.LEFT | Graphics.TOP);
    // The shot count appears only above 1, right aligned at the screen edge, with the label one
    // digit width to its left.
    if (score > 1) {
      int offset = table.owner.screenSize - 
        GameCanvas.FONT.stringWidth("2");
      g.drawString(
        table.shotsLabel, table.owner.offsetX + offset, 
        table.owner.offsetY + table.owner.viewHeight + 4,
        Graphics.RIGHT | Graphics.TOP);
      g.drawString(
        String.valueOf(score), table.owner.offsetX + table.owner.screenSize, 
        table.owner.offsetY + table.owner.viewHeight + 4,
        Graphics.RIGHT | Graphics.TOP);
    }
  }
}
