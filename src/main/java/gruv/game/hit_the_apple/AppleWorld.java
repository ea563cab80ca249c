/*
 * Runs one slingshot shot at a time. The aiming, pulling and launching methods act only while the
 * ball is at rest, and update then moves the flying ball under gravity each frame. Each update
 * moves the ball, keeps its tip inside the ground and walls, tests the tip against the obstacle
 * stack and then the apple, and finishShot turns the scored or crashed flag into a new state and
 * score. restart and nextLevel put the ball back and return to SHOOTING. Level, score and
 * placement live in statics shared by every instance, and events go out through the WorldListener.
 */
package gruv.game.hit_the_apple;

import gruv.game.framework.math.OverlapTester;
import gruv.game.framework.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the slingshot, the ball it fires, the target apple and the obstacle stack, and advances one
 * shot per update. Angles are degrees. Every collision test uses one point, ball.bounds.lowerLeft,
 * which sits 0.335 units ahead of ball.position along the ball's heading.
 */
public class AppleWorld {
    /**
     * pullPower returns the touch distance times 2 and times 0.9, so dividing by this cancels both
     * factors and leaves the distance over the square root of the constant. pullSlingshot clamps
     * that quotient to 0 to 1 and uses it as the pull.
     */
    public static final float PULL_SCALE = (float) (Math.sqrt(19.053361892700195) * 2 * 0.9f);

    final float slingshot_height = 1.1369f;
    final float slingshot_y = 1.5088f;
    final float slingshot_x = 0.89759994f;
    final float slingshot_half_band_size = 0.335f;
    final float slingshot_width = 0.6556f;
    final float center_pivot_y = 1.4936f;
    final float band_left_x = -0.252f;
    /**
     * Tip limits: the ground stops every shot, but right_border stops only a shot that has crashed
     * or scored.
     */
    final float right_border = 4.64f;
    final float ground = 0;
    /**
     * State codes stored in state. resetRound and nextLevel set SHOOTING, and finishShot sets the
     * three outcomes; LEVEL_END is only the starting value.
     */
    final int SHOOTING = 0;
    final int LEVEL_WON = 1;
    final int GAME_LOST = 2;
    final int GAME_WON = 3;
    final int LEVEL_END = 4;
    final int MAX_LEVEL = 24;

    /**
     * Seconds of idleTime the renderer uses for the stack fade and for the switch from the idle
     * animation to the explosion after a crash.
     */
    final float OVERDRAW_TIME = 1.5f;

    public int state = LEVEL_END;
    /**
     * Seconds since a crash; updateIdleTime grows it only while crashed, and it drives the
     * renderer's fades.
     */
    public float idleTime = 0;
    /**
     * These statics are shared by every AppleWorld and outlive an instance. resetStats restores
     * all of them except distance.
     */
    public static float slingBaseX = 0.89759994f;
    public static float offsetX = 0.35f;
    public static int level = 0;
    public static int score = 0;
    public static int shotCount = 0;
    public static float distance = 5.0005f;
    public Vector2 gravity = new Vector2(0, -2.4157438f);
    /**
     * Once set, scored and crashed stay set for the rest of the shot; only clearFlags, through
     * resetRound or nextLevel, clears them.
     */
    public boolean scored = false;
    public boolean crashed = false;
    public SpeedEntity slingshot;
    public Apple ball;
    public Entity target;
    public List<Entity> obstacles;
    public final WorldListener listener;

    /**
     * The ball is placed from the current static slingBaseX, so a world built after nextLevel
     * starts at the moved slingshot. state starts at LEVEL_END until restart or nextLevel sets
     * SHOOTING.
     */
    public AppleWorld(WorldListener listener) {
        this.listener = listener;
        slingshot = new SpeedEntity(slingBaseX, slingshot_y, slingshot_width, slingshot_height);
        ball = new Apple(slingBaseX + 0.1639f,
                slingshot_y,
                0.02f,
                0.02f);
        obstacles = new ArrayList(3);
        createObstacles();
    }

    /**
     * Reads the pull from slingshot.force, so callers set force first. Before rotation, x is the
     * rest spot 0.4654 right of the slingshot, less 0.373692 per unit of force, so force 0.5 moves
     * it back 0.186846. That point is then rotated by slingshot.angle around the pivot from
     * getPivotX and getPivotY.
     */
    private void positionBall(float power) {
        float x, y, radians, pivotX, pivotY, cos, sin;

        x = slingshot.position.x + 0.1639f - 0.373692f * slingshot.force + 0.3015f;
        y = slingshot.position.y;
        radians = slingshot.angle * Vector2.TO_RADIANS;

        // Rotate the pulled-back ball position around the slingshot pivot
        cos = (float) Math.cos(radians);
        sin = (float) Math.sin(radians);
        pivotX = getPivotX();
        pivotY = getPivotY();
        ball.position.x = (x - pivotX) * cos - (y - pivotY) * sin + pivotX;
        ball.position.y = (x - pivotX) * sin + (y - pivotY) * cos + pivotY;
    }

    /**
     * Distance from the slingshot's position to the touch, times 1.8; a touch 1 unit away gives
     * 1.8.
     */
    private float pullPower(Vector2 touchPoint) {
        float distance;
        Vector2 snapshot;

        snapshot = new Vector2(touchPoint.x, touchPoint.y);
        distance = snapshot.sub(slingshot.position).len() * 2f;
        return distance * 0.9f;
    }

    /**
     * For angles from 0 up to 360, keeps the aim within 45 degrees of horizontal: (45, 180)
     * becomes 45 and [180, 315) becomes 315. So 30 and 330 pass unchanged, 100 becomes 45 and 200
     * becomes 315.
     */
    private float clampAngle(float angle) {
        if (angle > 45) {
            if (angle < 180) {
                angle = 45;
            } else {
                if (angle < 315)
                    angle = 315f;
            }
        }

        return angle;
    }

    /**
     * Obstacles are added top to bottom, and checkObstacles reads index 0 as the top of the stack
     * and index 2 as the bottom, so this order must stay.
     */
    private void createObstacles() {
        Entity obstacle;

        target = new Entity(4.49f, 1.65f, 0.11f, 0.11f);

        obstacle = new Entity(4.5f, 1.494f, 0.195f, 0.195f);
        obstacles.add(obstacle);

        obstacle = new Entity(4.483f, 1.150f, 0.210f, 0.510f);
        obstacles.add(obstacle);

        obstacle = new Entity(4.483f, 0.54999995f, 0.300f, 0.900f);
        obstacles.add(obstacle);
    }

    private void stepBall(float deltaTime) {
        // Velocity is updated before position, so gravity already bends this frame's move.
        // ball.angle holds the heading in degrees and is drawn as the sprite's rotation.
        ball.velocity.add(gravity.x * deltaTime, gravity.y * deltaTime);
        ball.angle = ball.velocity.angle();
        ball.position.add(ball.velocity.x * deltaTime, ball.velocity.y * deltaTime);
        // bounceWalls tests the tip left from the previous step, because the next line only then
        // recomputes the tip from the moved position and the new heading.
        bounceWalls();
        updateBallBounds(ball.angle * Vector2.TO_RADIANS);
    }

    /**
     * resetStats must run before resetBall so the ball and slingshot are placed from the restored
     * slingBaseX. distance is set to 4.0005 here, one less than its starting value.
     */
    private void resetRound() {
        clearFlags();
        resetStats();
        resetBall();
        distance = 4.0005f;
        state = SHOOTING;
    }

    /**
     * Ends the shot when the tip reaches the ground, the far limit 5.8699, or right_border after a
     * crash or score. A shot ending with neither flag leaves state unchanged. Points are (6 -
     * shotCount) * (level + 1) for the first four shots, so the first shot on level 2 gives 5 * 3
     * = 15; from the fifth shot on a hit gives level + 1.
     */
    private void finishShot(float deltaTime) {
        if (ball.bounds.lowerLeft.y <= ground ||
                ball.bounds.lowerLeft.x >= 5.8698997f ||
                (ball.bounds.lowerLeft.x >= right_border && (crashed || scored ))) {
            // crashed is checked first, so a shot that both crashed and reached the apple is lost.
            if (crashed)
                state = GAME_LOST;
            else if (scored) {
                if (shotCount < 5) {
                    score += ((5 - (shotCount)) + 1) * (level + 1);
                } else {
                    score += level + 1;
                }
                // A win at level MAX_LEVEL, 24, gives GAME_WON; any lower level gives LEVEL_WON.
                if (level < MAX_LEVEL) {
                    state = LEVEL_WON;
                } else {
                    state = GAME_WON;
                }
            }
        }
    }

    private void checkObstacles() {
        Entity obstacle;

        // Must run before checkTarget, which overwrites lastTip with this frame's tip.
        if (!crashed) {
            for (int i = 0; i < obstacles.size(); i++) {
                obstacle = obstacles.get(i);
                // A tip inside any obstacle rectangle crashes the ball at once.
                if (OverlapTester.pointInRectangle(obstacle.bounds, ball.bounds.lowerLeft)) {
                    crashed = true;
                    // Stopping the win sound and notifying the listener happen once per shot,
                    // because the crashed flag skips all later tests.
                    Assets.stopSound(Assets.winSound);
                    listener.onObstacleHit();
                    return;
                } else if ((ball.lastTip.x < target.position.x &&
                        ball.bounds.lowerLeft.x >= target.position.x)) {
                    // Height at which the ball's path crossed the target's x position
                    // The crossing condition keeps the divisor above zero.
                    float crossingY = ball.lastTip.y + (ball.bounds.lowerLeft.y - ball.lastTip.y) * (target.position.x - ball.lastTip.x) /
                            (ball.bounds.lowerLeft.x - ball.lastTip.x);
                    // Entities are treated as centred on position, so the stack's bottom and top
                    // are position.y minus and plus half the height.
                    float stackBottom = obstacles.get(2).position.y -
                            obstacles.get(2).bounds.height * .5f;
                    float stackTop = obstacles.get(0).position.y +
                            obstacles.get(0).bounds.height * .5f;
                    // Example: lastTip (4.4, 1.0), tip (4.6, 1.2) and target x 4.49 give crossingY
                    // 1.0 + 0.2 * 0.09 / 0.2 = 1.09. The ball crashes if 1.09 lies in the stack
                    // span, even when no tip sample fell inside a rectangle.
                    if (crossingY >= stackBottom && crossingY <= stackTop) {
                        crashed = true;
                        Assets.stopSound(Assets.winSound);
                        listener.onObstacleHit();
                        return;
                    }
                }
            }
        }
    }

    private void updateBallBounds(float ballDirRadians) {
        float dx, dy;

        // The tip lies 0.335 along the heading: heading 0 puts it 0.335 to the right, and heading
        // 90 puts it 0.335 above.
        dx = slingshot_half_band_size * (float) Math.cos(ballDirRadians);
        dy = slingshot_half_band_size * (float) Math.sin(ballDirRadians);
        ball.bounds.lowerLeft.set(ball.position.x + dx, ball.position.y + dy);
    }

    private void checkTarget() {
        if (!scored) {
            // Besides a direct hit, it also scores when the segment from last frame's tip to
            // this one crosses the target's x and cuts its circle. This catches tips that move
            // further than the circle in one frame.
            if (OverlapTester.pointInCircle(target.boundingCircle, ball.bounds.lowerLeft)) {
                scored = true;
                listener.onTargetHit();
            } else if (!scored && ball.lastTip.x < target.position.x &&
                    ball.bounds.lowerLeft.x >= target.position.x &&
                    OverlapTester.lineResectCircle(target.boundingCircle, ball.lastTip,
                            ball.bounds.lowerLeft)) {
                scored = true;
                listener.onTargetHit();
            }
        }

        // lastTip is updated on every call, scored or not, so the next frame's crossing tests in
        // both check methods start from this frame's tip.
        ball.lastTip.x = ball.bounds.lowerLeft.x;
        ball.lastTip.y = ball.bounds.lowerLeft.y;
    }

    // Pushes the ball back onto the ground or wall it passed and stops it there
    private void bounceWalls() {
        float ballOverBySpeed, ballOverBySpeedY;

        if (ball.bounds.lowerLeft.y < ground) {
            listener.onBounce();
            // Ground: the depth below ground is added to y, and x moves back along the velocity
            // line by vx * depth / vy. Example: velocity (2, -4) with the tip 0.1 below ground
            // moves x by -0.05 and y by +0.1.
            ballOverBySpeed = ground - ball.bounds.lowerLeft.y;


            // Both components must be nonzero, which also keeps the divisor from being 0; a purely
            // vertical or horizontal move gets only the straight shift.
            if (ball.velocity.x != 0 && ball.velocity.y != 0) {
                ballOverBySpeedY = (ball.velocity.x * ballOverBySpeed) / ball.velocity.y;
                ball.position.x += ballOverBySpeedY;
                ball.bounds.lowerLeft.x += ballOverBySpeedY;
            }

            ball.position.y += ballOverBySpeed;
            ball.bounds.lowerLeft.y += ballOverBySpeed;

            // Zeroing the velocity ends the flight: update stops stepping and isBallAtRest becomes
            // true.
            ball.velocity.x = 0;
            ball.velocity.y = 0;
        }
        // Same correction against right_border, with x and y swapped, but only after a crash or
        // score; a ball with neither flag flies on to the far limit.
        if ((crashed || scored) && ball.bounds.lowerLeft.x >= right_border) {
            ballOverBySpeed = right_border - ball.bounds.lowerLeft.x;

            if (ball.velocity.x != 0 && ball.velocity.y != 0) {
                ballOverBySpeedY = (ball.velocity.y * ballOverBySpeed) / ball.velocity.x;
                ball.position.y += ballOverBySpeedY;
                ball.bounds.lowerLeft.y += ballOverBySpeedY;
            }

            ball.position.x += ballOverBySpeed;
            ball.bounds.lowerLeft.x += ballOverBySpeed;

            ball.velocity.x = 0;
            ball.velocity.y = 0;
        }
        // 5.8699 stops the ball whatever the flags are.
        if (ball.bounds.lowerLeft.x >= 5.8698997f) {
            ballOverBySpeed = 5.8698997f - ball.bounds.lowerLeft.x;

            if (ball.velocity.x != 0 && ball.velocity.y != 0) {
                ballOverBySpeedY = (ball.velocity.y * ballOverBySpeed) / ball.velocity.x;
                ball.position.y += ballOverBySpeedY;
                ball.bounds.lowerLeft.y += ballOverBySpeedY;
            }

            ball.position.x += ballOverBySpeed;
            ball.bounds.lowerLeft.x += ballOverBySpeed;

            ball.velocity.x = 0;
            ball.velocity.y = 0;
        }
    }

    /**
     * Also restores level 0 gravity and the slingshot's start place. distance is left to the
     * caller.
     */
    private void resetStats() {
        level = 0;
        score = 0;
        shotCount = 0;
        slingBaseX = slingshot_x;
        offsetX = 0.35f;
        ball.lastTip.x = ball.position.x;
        ball.lastTip.y = ball.position.y;
        gravity.y = -2.4157438f;
    }

    /**
     * The rest spot is 0.4654 right of slingBaseX, the same offset loadBall adds. The tip is set
     * 0.335 straight right because the ball's angle goes back to 0.
     */
    private void resetBall() {
        ball.position.x = slingBaseX + 0.1639f + 0.3015f;
        ball.position.y = slingshot_y;
        ball.velocity.x = 0;
        ball.velocity.y = 0;
        ball.angle = 0;
        ball.lastTip.x = ball.position.x;
        ball.lastTip.y = ball.position.y;
        slingshot.position.x = slingBaseX;
        slingshot.position.y = slingshot_y;
        ball.bounds.lowerLeft.set(ball.position.x + slingshot_half_band_size, ball.position.y);
        slingshot.angle = 0;
        slingshot.force = 0;
    }

    private void clearFlags() {
        scored = false;
        crashed = false;
    }

    /**
     * The pivot follows the slingshot's x, 0.252 to its left, while its y is fixed.
     */
    public float getPivotX() {
        return slingshot.position.x + band_left_x;
    }

    public float getPivotY() {
        return center_pivot_y;
    }

    /**
     * Time builds only while crashed; any call without a crash sets it back to 0, so the
     * renderer's fades start from 0 on the next crash.
     */
    public void updateIdleTime(float deltaTime) {
        if (crashed) {
            idleTime += deltaTime;
        } else {
            idleTime = 0;
        }
    }

    /**
     * Takes a power value directly instead of a touch point and clamps it to 0 to 1 before setting
     * force.
     */
    public void dragSlingshot(float deltaTime, float power) {
        if (ball.velocity.x == 0 && ball.velocity.y == 0) {
            if (power < 0) {
                power = 0;
            }
            if (power > 1) {
                power = 1;
            }
            slingshot.force = power;
            positionBall(power);
        }
    }

    /**
     * A touch behind the slingshot, between 90 and 270 degrees, is turned 180 degrees so that
     * pulling back aims forward: 135 becomes 315 and 225 becomes 45, and then clampAngle limits
     * the result. The ball's angle copies the aim.
     */
    public void aimAt(Vector2 touchPoint) {
        if (ball.velocity.x == 0 && ball.velocity.y == 0) {
            Vector2 diff;

            diff = new Vector2(touchPoint.x, touchPoint.y);
            slingshot.angle = diff.sub(slingshot.position).angle();
            if (slingshot.angle > 90 && slingshot.angle < 270) {
                if (slingshot.angle < 180) {
                    slingshot.angle = 180 + slingshot.angle;
                } else {
                    slingshot.angle = slingshot.angle - 180;
                }
            }
            slingshot.angle = clampAngle(slingshot.angle);
            ball.angle = slingshot.angle;
        }
    }

    /**
     * Speed is (1 + (level - 1) * 0.1) * deltaTime: 0.9 * deltaTime at level 0 and 2 * deltaTime
     * at level 11. The direction is the aim from aimAt. With deltaTime 0 the velocity stays 0, so
     * update never steps the ball, though shotCount has already gone up.
     */
    public void launch(float deltaTime) {
        if (isBallAtRest()) {
            listener.onLaunch();
            shotCount++;
            slingshot.force = 0;
            float ballDirRadians = slingshot.angle * Vector2.TO_RADIANS;
            float speed = (1 + (level - 1) * 0.2f * 0.5f) * deltaTime;
            ball.velocity.x = (float) (Math.cos(ballDirRadians) * speed);
            ball.velocity.y = (float) (Math.sin(ballDirRadians) * speed);
            updateBallBounds(ballDirRadians);
        }
    }

    /**
     * Does nothing while the ball is at rest. The step uses realDeltaTime and sets the new tip,
     * obstacles are tested before the apple, and finishShot runs last with gameDeltaTime.
     */
    public void update(float realDeltaTime, float gameDeltaTime) {
        if (ball.velocity.x != 0 || ball.velocity.y != 0) {
            stepBall(realDeltaTime);
            checkObstacles();
            // idleTime is held at 0 on every flying frame until a crash.
            if (!crashed) {
                idleTime = 0;
            }
            checkTarget();
            finishShot(gameDeltaTime);
        }
    }

    /**
     * Power is the touch distance over the square root in PULL_SCALE. A touch behind the slingshot
     * multiplies it by 5, so there full power comes at a fifth of that distance. The angle here
     * only chooses that factor; aimAt sets the aim.
     */
    public void pullSlingshot(Vector2 touchPoint) {
        if (ball.velocity.x == 0 && ball.velocity.y == 0) {
            float power, angle;
            Vector2 diff;

            power = pullPower(touchPoint) / PULL_SCALE;
            diff = new Vector2(touchPoint.x, touchPoint.y);
            angle = diff.sub(slingshot.position).angle();
            if (angle > 90 && angle < 270) {
                power *= 5;
            }
            if (power < 0) {
                power = 0;
            }
            if (power > 1) {
                power = 1;
            }
            slingshot.force = power;
            positionBall(power);
        }
    }

    public void restart(float deltaTime) {
        resetRound();
    }

    /**
     * level stops at MAX_LEVEL, but the slingshot and character still move left by 1 on every
     * call.
     */
    public void nextLevel(float realDeltaTime, float gameDeltaTime) {
        if (level < MAX_LEVEL) {
            level += 1;
        }
        shotCount = 0;
        // Each level moves the slingshot and the character one unit further from the target. This
        // must come before resetBall, which places the ball from slingBaseX.
        slingBaseX -= 1;
        offsetX -= 1;
        // Gravity and distance both scale with gameDeltaTime: with 1, gravity has its level 0
        // value and distance is 5.0005, its starting value.
        gravity.y = -2.4157438f * gameDeltaTime;
        clearFlags();
        resetBall();
        distance = 5 * (0.0001f + gameDeltaTime);
        state = SHOOTING;
    }

    /**
     * Speed is the touch distance times 1.8, divided by 1 + 0.06 * level, so level 10 divides by
     * 1.6; a touch behind the slingshot multiplies it by 5. The direction comes from
     * slingshot.angle, not from the touch, and unlike the force in pullSlingshot the speed has no
     * upper bound.
     */
    public void launchFromDrag(Vector2 swipeTouchPoint) {
        if (isBallAtRest()) {
            listener.onLaunch();
            shotCount++;
            slingshot.force = 0;
            float power, angle;
            float ballDirRadians = slingshot.angle * Vector2.TO_RADIANS;
            power = pullPower(swipeTouchPoint) / (1 + 0.2f * (level) * 0.3f);
            Vector2 diff = new Vector2(swipeTouchPoint.x, swipeTouchPoint.y);
            angle = diff.sub(slingshot.position).angle();
            if (angle > 90 && angle < 270) {
                power *= 5;
            }
            ball.velocity.x = (float) (Math.cos(ballDirRadians) * power);
            ball.velocity.y = (float) (Math.sin(ballDirRadians) * power);
            updateBallBounds(ballDirRadians);
        }
    }

    public boolean isBallAtRest() {
        return (ball.velocity.x == 0 && ball.velocity.y == 0);
    }

    /**
     * Needs a zero velocity component together with the tip at or below ground or at or past
     * right_border; a ball still in the air does not count.
     */
    public boolean isShotFinished() {
        return (ball.velocity.y == 0 || ball.velocity.x == 0) &&
                (ball.bounds.lowerLeft.y <= ground ||
                 ball.bounds.lowerLeft.x >= right_border);
    }

    /**
     * Puts the ball 0.4654 right of the slingshot, the rest offset from resetBall, points the tip
     * along slingshot.angle and sets force back to 0.
     */
    public void loadBall() {
        if (isBallAtRest()) {
            listener.onLoad();
            slingshot.force = 0;
            ball.position.set(slingshot.position);
            ball.position.add(0.46539998f, 0);
            updateBallBounds(slingshot.angle * Vector2.TO_RADIANS);
        }
    }
}
