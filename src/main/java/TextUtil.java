/**
 * Fixed-point ball physics. step either moves by the velocity or, when findCollision finds a
 * contact within the step, moves to that contact, bounces with collide and notifies the other
 * entity. Contact times use 1024 for a whole step. damp applies friction and snaps slow balls to
 * rest, and a ball that has stopped is clamped inside fixed table bounds. A pocket hit removes the
 * ball from owner.objects.
 */
class TextUtil extends Entity {
	static final int RADIUS = 64;

	static final int MAX_SPEED = 7;

	static final int MAX_SPEED_SQ = 1024;

	int topSpin = 0, sideSpin = 0;

	int velocityX = 0, velocityY = 0;

	public TextUtil(int x, int y) {
		super(null, x, y);
	}

	public void resetPosition() {
		velocityX = 0;
		velocityY = 0;
		super.resetPosition();
	}

	public void step() {
		if (!isMoving())
			return;
		Contact collision = findCollision();
		if (collision == null) {
			posX += velocityX;
			posY += velocityY;
		} else {
			advance(collision.time);
			collide(collision.other);
			collision.other.onTouch(this);
		}
		// Friction removes 1/32 of each component per step; for example, a velocityX of 320 loses
		// 10.
		damp(5);
		// The ball is clamped only once it has stopped, to x from 1088 to 15296 and y from 1088 to
		// 11200.
		if (!isMoving()) {
			posX = Math.max(posX, 1088);
			posX = Math.min(posX, 15296);
			posY = Math.max(posY, 1088);
			posY = Math.min(posY, 11200);
		}
	}

	public void onTouch(Entity bumper) {
		if (bumper == owner.cueBall && owner.selected == null)
			owner.selected = this;
	}

	public Contact findCollision() {
		Contact best = null;
		// The search box is the box swept by this step's velocity, widened by twice the offset on
		// every side.
		int extraDist = 2 * offset;
		int left, right, top, bottom;
		if (velocityX > 0) {
			left = posX - extraDist;
			right = posX + velocityX + extraDist;
		} else {
			left = posX + velocityX - extraDist;
			right = posX + extraDist;
		}
		if (velocityY > 0) {
			top = posY - extraDist;
			bottom = posY + velocityY + extraDist;
		} else {
			top = posY + velocityY - extraDist;
			bottom = posY + extraDist;
		}
		synchronized (owner.objects) {
			Entity e;
			for (int i = owner.objects.size() - 1; i >= 0; i--) {
				e = (Entity) owner.objects
						.elementAt(i);
				if (e != this && e.isInside(left, top, right, bottom))
					best = keepNearest(e, best);
			}
		}
		// The cue ball is tested separately, unless this ball is the cue ball itself.
		if (owner.cueBall != this && owner.cueBall.isInside(left, top, right, bottom))
			best = keepNearest(owner.cueBall, best);
		for (int i = owner.obstacles.length - 1; i >= 0; i--) {
			if (owner.obstacles[i].isInside(left, top, right, bottom)) {
				// Every obstacle in the box is moved to where this ball meets it, even if something
				// else is hit first.
				owner.obstacles[i].bounce(this);
				best = keepNearest(owner.obstacles[i], best);
			}
		}
		for (int i = owner.pockets.length - 1; i >= 0; i--) {
			if (owner.pockets[i].isInside(left, top, right, bottom))
				best = keepNearest(owner.pockets[i], best);
		}
		return best;
	}

	public Contact keepNearest(Entity e, Contact best) {
		Contact candidate = new Contact(e);
		// A negative time means no contact and never wins, and on equal times the earlier found
		// candidate is kept.
		return (candidate.time >= 0 && (best == null || candidate.time < best.time)) ? candidate
				: best;
	}

	public void damp(int proportion) {
		int dampX = velocityX >> proportion;
		int dampY = velocityY >> proportion;
		velocityX -= dampX;
		velocityY -= dampY;
		// Example: velocities 30 and 30 give 1800, under 2304, so the ball stops; 40 and 30 give
		// 2500, so it keeps moving.
		if ((velocityX < 48 || velocityY < 48)
				&& velocityX * velocityX + velocityY * velocityY < 2304) {
			velocityX = 0;
			velocityY = 0;
		}
	}

	public int collisionTime(Entity e) {
		int time = solveCollisionTime(e);
		// Only a root inside this step is accepted, and the position at that time must lie within
		// both offsets plus RADIUS.
		if (time < 0 || time > 1024)
			return -1;
		int testX = velocityX * time / 1024;
		int testY = velocityY * time / 1024;
		return (e.distanceTo(posX + testX, posY + testY) <= offset
				+ e.offset + RADIUS) ? time : -1;
	}

	// quadratic solution for the moment of contact, scaled so that 1024 is a full step
	public int solveCollisionTime(Entity e) {
		int dx = posX - e.posX;
		int dy = posY - e.posY;

		// All three coefficients are divided by 128 together, which leaves the roots the same
		// apart from rounding.
		int qa = (velocityX * velocityX + velocityY * velocityY) >> 7;
		int qb = (2 * (velocityX * dx + velocityY * dy)) >> 7;
		// qc is the squared distance between the centres minus the square of the summed offsets.
		int qc = ((e.posX * e.posX + e.posY * e.posY + posX * posX + posY * posY
				- 2 * (e.posX * posX + e.posY * posY)) - (e.offset + offset) * (e.offset + offset)) >> 7;
		int disc = qb * qb - 4 * qa * qc;
		if (disc <= 0)
			return -1;
		if (qa == 0)
			return -1;
		disc = Util.isqrt(disc);
		// The smaller root is the first moment of touching, scaled so that 1024 is a full step.
		int rootb = (1024 * (-qb - disc)) / (2 * qa);

		return rootb;
	}

	public boolean isMoving() {
		return velocityX != 0 || velocityY != 0;
	}

	/**
	 * A stopped ball leaves objects; it goes to potted if active, otherwise to deferred.
	 */
	public void onHitBy(Ship bumper) {
		velocityX = 0;
		velocityY = 0;
		if (isActive())
			owner.potted.addElement(this);
		else
			owner.deferred.addElement(this);
		owner.objects.removeElement(this);
	}

	public boolean isBall() {
		return true;
	}

	public boolean isSolid() {
		return true;
	}

	public void advance(int time) {
		int differenceX = time * velocityX / 1024;
		int differenceY = time * velocityY / 1024;
		posX += differenceX;
		posY += differenceY;
	}

	public void collide(Entity e) {
		if (!e.isSolid())
			return;
		boolean standardObj = e.isBall();
		int collisionAngle, myAngle;
		int spinX = 0;
		int spinY = 0;
		myAngle = Util.atan2(-velocityX, -velocityY);
		int origSpeed = speed();
		collisionAngle = Util.atan2(posX - e.posX, posY
				- e.posY);
		// After this rotation, x runs along the line of centres, so the bounce only changes
		// velocityX.
		rotateVelocity(-collisionAngle);
		if (standardObj) {
			TextUtil other = ((TextUtil) e);
			other.rotateVelocity(-collisionAngle);
			// Ball on ball: the along-line components are swapped, and any component smaller than
			// 64 in size is set to 64 in its direction.
			int tmpVy = other.velocityX;
			other.velocityX = velocityX;
			velocityX = tmpVy;
			if (Util.abs(other.velocityX) < 64)
				other.velocityX = Util.sign(other.velocityX)
						* 64;
			if (Util.abs(velocityX) < 64)
				velocityX = Util.sign(velocityX) * 64;
			other.rotateVelocity(collisionAngle);
			other.damp(5);
			damp(5);
		} else {
			// Against a solid non-ball, the along-line component reverses and damp(3) removes a
			// further eighth.
			velocityX = -velocityX;
			damp(3);
		}
		rotateVelocity(collisionAngle);

		if (topSpin != 0 || sideSpin != 0) {
			rotateVelocity(-myAngle);
			// Spin is added in the frame of the original motion, scaled from the original speed;
			// for example, a speed of 512 with spin 2 gives 512 >> 2 = 128, which shrinks as the
			// angle difference grows.
			if (sideSpin != 0)
				spinY = (origSpeed >> (4 - Util.abs(sideSpin)))
						* Util.sign(sideSpin);
			if (topSpin != 0)
				spinX = (origSpeed >> (4 - Util.abs(topSpin)))
						* Util.sign(topSpin);
			if (!e.isBall())
				spinX = -spinX;
			int factor = 128 - Util.angleDiff(myAngle,
					collisionAngle);
			velocityX += spinX * factor / 128;
			velocityY += spinY * factor / 128;
			rotateVelocity(myAngle);
		}
		// Spin is cleared after any solid contact; a non-solid contact returns early and keeps it.
		topSpin = 0;
		sideSpin = 0;
	}

	public int speed() {
		return Util
				.isqrt((velocityX * velocityX + velocityY * velocityY));
	}

	public void rotateVelocity(int a) {
		a = Util.wrapAngle(0, a);
		int cos = Util.cosine(a);
		int sin = Util.sine(a);
		int vx = velocityX * cos - velocityY * sin;
		int vy = velocityX * sin + velocityY * cos;
		// The division by 128 undoes the fixed-point scale of the cosine and sine values.
		velocityX = vx / 128;
		velocityY = vy / 128;
	}

	public class Contact {
		Entity other;

		int time;

		public Contact(Entity e) {
			other = e;
			// The time is computed when the Contact is created, from this ball's current position
			// and velocity.
			time = collisionTime(other);
		}
	}
}
