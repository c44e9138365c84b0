/*
 * Runs one boss's per-object logic on top of GameCanvas, whose static accessors supply the stat
 * tables, screen size, player position, random source, trig tables and shot list. updateMovement
 * turns phase, direction and timer into a velocity and then applies it, spawnPattern turns tick
 * into bullets, and takeDamage and onDefeat handle health and the switch to the death sequence.
 * The active flag ties these together. While it is true, movement branches, patterns and damage
 * run and paintBody draws the animated sprite. onDefeat clears it, after which only the velocity
 * step, the explosion frame in paintBody and paintExplosion still act. In this class hurt is set
 * only by updateMovement, outside the entry phases, so damage counts only from then on; timer is
 * only compared and reassigned, and tick and explosionFrame are only read.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One boss, with stats read from the canvas tables at the canvas's current boss index. It runs a
 * per-boss movement state machine, numbered bullet patterns, and a 48-frame death explosion
 * counted by explosionFrame.
 */
public class BossPart {

    /**
     * All boss stats, tables and shared game state are reached through static GameCanvas accessors
     * that take this reference, plus instance calls such as createShot, spawnBullets,
     * paintHitEffect and paintSpark.
     */
    private final GameCanvas canvas;     // parent canvas

    public int x, y;                     // state
    public int dx, dy, health;
    public int maxHealth, phase;
    /**
     * phase picks the movement branch, and direction chooses the next phase when timer is 0;
     * updateMovement compares and reassigns timer but never counts it down.
     */
    public int direction, timer;
    public int moveInterval;
    public int points;
    /**
     * hurt gates takeDamage; it starts false and updateMovement only ever sets it to true.
     */
    public boolean active, hurt, defeated;
    public Image sprite;
    /**
     * explosionFrame is read as 0..47 by the paint methods and onDefeat; tick is the clock every
     * spawnPattern case keys its timing on.
     */
    public int explosionFrame, idleFrames, tick;
    /**
     * drawEnabled is cleared by pattern 7 while it fires and set back on ticks 99 and 139;
     * paintBody resets blinking to false after each active draw.
     */
    public boolean drawEnabled, blinking;
    public int rate;
    public int width, height;
    public int pauseTimer;

    public BossPart(GameCanvas canvas, int index) {
        this.canvas = canvas;

        // initialize runtime fields
        phase        = 0;
        direction    = 0;
        timer        = 0;
        active       = true;
        hurt         = false;
        defeated     = false;
        explosionFrame  = 0;
        idleFrames   = 0;
        tick         = 0;
        drawEnabled  = true;
        blinking     = false;
        pauseTimer   = 0;

        // pull stats from canvas arrays
        x               = GameCanvas.bossXs(canvas)[GameCanvas.bossIndex(canvas)];
        y               = GameCanvas.bossYs(canvas)[GameCanvas.bossIndex(canvas)];
        health          = GameCanvas.bossHealths(canvas)[GameCanvas.bossIndex(canvas)];
        maxHealth       = GameCanvas.bossMaxHealths(canvas)[GameCanvas.bossIndex(canvas)];
        points          = GameCanvas.bossPoints(canvas)[GameCanvas.bossIndex(canvas)];
        rate            = GameCanvas.bossRates(canvas)[GameCanvas.bossIndex(canvas)];
        moveInterval    = GameCanvas.bossMoveIntervals(canvas)[GameCanvas.bossIndex(canvas)];
        // Overwrites the phase = 0 set above, so the table decides which entry branch
        // updateMovement runs first.
        phase           = GameCanvas.bossPhases(canvas)[GameCanvas.bossIndex(canvas)];   // starting phase
        width           = GameCanvas.bossWidths(canvas)[GameCanvas.bossIndex(canvas)];
        height          = GameCanvas.bossHeights(canvas)[GameCanvas.bossIndex(canvas)];

        // load sprite
        int bossIndex = GameCanvas.bossIndex(canvas);
        // Either path swallows any exception from createImage, in which case sprite keeps its
        // default null.
        if (bossIndex == 2) {
           // boss 2 uses a fixed image file
           try {
               sprite = Image.createImage("/e12.png");
           } catch (Exception ignored){}
        } else {
           // generic boss image pattern
           try {
               sprite = Image.createImage("/boss_" + bossIndex + ".png");
           } catch (Exception ignored){}
       }
    }

    /**
     * The clip is a width by height box centred on (x, y), so only one frame of a horizontal
     * sprite strip shows. Drawing at x - width/2 exposes the first frame, and x - width/2*3 the
     * second: with width 40 the clip spans x-20..x+20 and the offset of 60 puts image column 40 at
     * x-20. Division happens first, so width 41 gives the same offset of 60.
     */
    protected void paintBody(Graphics g) {
        g.setClip(x - width / 2, y - height / 2, width, height);

        if (active) {
            // Boss 5 below a quarter of maxHealth switches frames every 2 animTick values instead
            // of every 4; with maxHealth 200 this starts at health 49.
            if (GameCanvas.bossIndex(canvas) == 5 && health < (maxHealth / 4)) {
                if((GameCanvas.animTick(canvas)%4) < 2) {
                    g.drawImage(sprite, x - width / 2 * 3, y - height / 2, Graphics.TOP | Graphics.LEFT);
                    GameCanvas.nextAnimFrame(canvas);
                } else if((GameCanvas.animTick(canvas)%4) < 4) {
                    g.drawImage(sprite, x - width / 2, y - height / 2, Graphics.TOP | Graphics.LEFT);
                    GameCanvas.nextAnimFrame(canvas);
                }
            } else {
                // Normal cadence: 4 animTick values on the second frame, then 4 on the first.
                if ((GameCanvas.animTick(canvas) % 8) < 4) {
                    g.drawImage(sprite, x - width / 2 * 3, y - height / 2, Graphics.TOP | Graphics.LEFT);
                    GameCanvas.nextAnimFrame(canvas);
                } else if ((GameCanvas.animTick(canvas) % 8) < 8) {
                    g.drawImage(sprite, x - width / 2, y - height / 2, Graphics.TOP | Graphics.LEFT);
                    GameCanvas.nextAnimFrame(canvas);
                }
            }
            // blinking is cleared after every draw while active and left untouched once active is
            // false.
            blinking = false;
        } else {
            if (explosionFrame > 0 && explosionFrame < 24) {
                g.setClip(x - width / 2, y - height / 2, width, height);
                // x - width/2*5 shows the third frame of the strip. It is drawn only for
                // explosionFrame 1..23, the same span in which paintExplosion draws the bursts.
                g.drawImage(sprite, x - width / 2 * 5, y - height / 2, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Restores a full-screen clip so later drawing on the same Graphics is not confined to the
        // boss box.
        g.setClip(0, 0, GameCanvas.screenWidth(canvas), GameCanvas.screenHeight(canvas));
    }

    /**
     * Draws nothing here and leaves the Graphics state as paintBody left it.
     */
    protected void paintOverlay(Graphics g) {
        // default: no overlay
    }

    /**
     * Only reads explosionFrame: 0..23 shows three hit bursts, 24..47 eight sparks, and 48 or more
     * draws nothing. Unlike paintBody it does not check active.
     */
    protected void paintExplosion(Graphics g) {
        // first half of the explosion: three bursts around the boss
        if (explosionFrame < 24) {
            // The bursts sit 20 px up-left, 20 px up-right and on the centre, all given the same
            // frame so they animate in step.
            canvas.paintHitEffect(g, explosionFrame, x - 20, y - 20);
            canvas.paintHitEffect(g, explosionFrame, x + 20, y - 20);
            canvas.paintHitEffect(g, explosionFrame, x, y);
        }
        // draw directional particles for second half of explosion
        else if (explosionFrame < 48 && explosionFrame >= 24) {
            // f restarts at 0 for the second half and each spark moves 2 px per frame along one of
            // eight compass directions. At explosionFrame 30, f is 6 and the sparks sit 12 px out
            // on each axis they move along, reaching 46 px at frame 47.
            int f = explosionFrame - 24;
            canvas.paintSpark(g, f, x - f * 2, y - f * 2);
            canvas.paintSpark(g, f, x,          y - f * 2);
            canvas.paintSpark(g, f, x + f * 2, y - f * 2);
            canvas.paintSpark(g, f, x - f * 2, y);
            canvas.paintSpark(g, f, x + f * 2, y);
            canvas.paintSpark(g, f, x - f * 2, y + f * 2);
            canvas.paintSpark(g, f, x,          y + f * 2);
            canvas.paintSpark(g, f, x + f * 2, y + f * 2);
        }
    }

    protected void onReset() {
    }

    // Movement logic per phase
    protected void updateMovement() {
        // Everything in this block only sets phase, direction, timer, dx, dy and hurt. Position
        // changes in the single step after it, which runs even when active is false, so after
        // defeat the boss keeps its last velocity.
        if (active) {
            // Bosses below index 5 are invulnerable only in phase -6, and index 5 and up only in
            // phase -2; any other phase makes hurt true, and nothing in this method sets it false
            // again.
            if (phase != -6 && GameCanvas.bossIndex(canvas) < 5) {
                hurt = true;
            } else if (GameCanvas.bossIndex(canvas) >= 5 && phase != -2) {
                hurt = true;
            }

            // A boss index with no case here, such as 0, keeps whatever dx and dy it already has.
            switch (GameCanvas.bossIndex(canvas)) {
                case 1:
                    switch (phase) {
                        // Descends 1 px per move until y equals exactly 50; the step of 1 means y
                        // passes through 50 when it starts at a smaller y.
                        case -6:
                            dy = 1;
                            if (y == 50) phase = 0;
                            break;
                        default:
                            // Bounces between y 50 and a third of the screen height, down at 1 px
                            // and up at 2 px. With screenHeight 208 the turn is at 69, and
                            // climbing by 2 gives 67, ..., 51, 49, which the <= test catches.
                            if (y <= 50) dy = 1;
                            if (y == GameCanvas.screenHeight(canvas)/3) dy = -2;
                    }
                    break;
                case 2:
                    // speed 6 makes speed/3 = 2 and speed/3*2 = 4, and -speed/3*2 evaluates as
                    // (-6)/3*2 = -4, the same as -(speed/3*2).
                    int speed = 6;
                    switch (phase) {
                        // Entry phases -9, -6 and -3 fly in from the right, the top and the left,
                        // snap exactly to the centre column or y 30, and start the ring at phase 9
                        // with direction -1 or at phase 3 with direction 1, each with timer 3.
                        case -9:
                            dx = -(speed); dy = 0;
                            if(x<=GameCanvas.screenWidth(canvas)/2) {
                                x = GameCanvas.screenWidth(canvas)/2;
                                phase = 9;
                                // direction -1 makes the ring run 9, 8, 7 and onward, turning from
                                // moving left to moving down-left.
                                direction = -1;  timer = speed/2;
                            }
                            break;
                        case -6:
                            dx = 0; dy = speed;
                            if(y>=30) {
                                y = 30;
                                phase = 3;
                                direction = 1;  timer = speed/2;
                                // Set here so damage counts from this call; the top check skips
                                // phase -6.
                                hurt = true;
                            }
                            break;
                        case -3:
                            dx = speed; dy = 0;
                            if(x>=GameCanvas.screenWidth(canvas)/2) {
                                x = GameCanvas.screenWidth(canvas)/2;
                                phase = 3;
                                direction = 1;  timer = speed/2;
                            }
                            break;
                        // Phases 1..12 form a ring of velocities like clock positions: 3 is (6,0)
                        // right, 6 is (0,6) down, 9 is (-6,0) left, 12 is (0,-6) up, with (±4,±2)
                        // and (±2,±4) between them. With y growing downward, direction 1 steps 1,
                        // 2, ..., 12, 1 and turns clockwise on screen; direction -1 walks back and
                        // turns the other way.
                        case 1:
                            dx = speed/3; dy = -speed/3*2;
                            if(timer == 0) {
                                if (direction == 1) {
                                    phase = 2;
                                }
                                if (direction == -1) {
                                    phase = 12;
                                }
                                // The timer written on leaving a phase is the length of the phase
                                // entered: 6 here, 3 when leaving 6 or 12 and when an entry phase
                                // hands over.
                                timer = speed;
                            }
                            break;
                        case 2:
                            dx = speed/3*2; dy = -speed/3;
                            if(timer == 0) {
                                if (direction == 1) {
                                    phase = 3;
                                }
                                if (direction == -1) {
                                    phase = 1;
                                }
                                timer = speed;
                            }
                            break;
                        case 3:
                            dx = speed; dy = 0;
                            if(timer == 0) {
                                if (direction == 1) {
                                    phase = 4;
                                }
                                if (direction == -1) {
                                    phase = 2;
                                }
                                timer = speed;
                            }
                            break;
                        case 4:
                            dx = speed/3*2; dy = speed/3;
                            if(timer == 0) {
                                if (direction == 1) {
                                    phase = 5;
                                }
                                if (direction == -1) {
                                    phase = 3;
                                }
                                timer = speed;
                            }
                            break;
                        case 5:
                            dx = speed/3; dy = speed/3*2;
                            if(timer == 0) {
                                if (direction == 1) {
                                    phase = 6;
                                }
                                if (direction == -1) {
                                    phase = 4;
                                }
                                timer = speed;
                            }
                            break;
                        case 6:
                            dx = 0; dy = speed;
                            if(timer == 0) {
                                if (direction == 1) {
                                    phase = 7;
                                }
                                if (direction == -1) {
                                    phase = 5;
                                }
                                // Leaving the straight-down phase gives the next phase only
                                // speed/2 = 3.
                                timer = speed/2;
                            }
                            break;
                        case 7:
                            dx = -(speed/3); dy = speed/3*2;
                            if(timer == 0) {
                                if (direction == 1) {
                                    phase = 8;
                                }
                                if (direction == -1) {
                                    phase = 6;
                                }
                                timer = speed;
                            }
                            break;
                        case 8:
                            dx = -(speed/3*2); dy = speed/3;
                            if(timer == 0) {
                                if (direction == 1) {
                                    phase = 9;
                                }
                                if (direction == -1) {
                                    phase = 7;
                                }
                                timer = speed;
                            }
                            break;
                        case 9:
                            dx = -(speed); dy = 0;
                            if(timer == 0) {
                                if (direction == 1) {
                                    phase = 10;
                                }
                                if (direction == -1) {
                                    phase = 8;
                                }
                                timer = speed;
                            }
                            break;
                        case 10:
                            dx = -(speed/3*2); dy = -(speed/3);
                            if(timer == 0) {
                                if (direction == 1) {
                                    phase = 11;
                                }
                                if (direction == -1) {
                                    phase = 9;
                                }
                                timer = speed;
                            }
                            break;
                        case 11:
                            dx = -(speed/3); dy = -(speed/3*2);
                            if(timer == 0) {
                                if (direction == 1) {
                                    phase = 12;
                                }
                                if (direction == -1) {
                                    phase = 10;
                                }
                                timer = speed;
                            }
                            break;
                        case 12:
                            dx = 0; dy = -(speed);
                            if(timer == 0) {
                                if (direction == 1) {
                                    // Phase 12 wraps forward to 1, and phase 1 wraps back to 12,
                                    // closing the ring.
                                    phase = 1;
                                }
                                if (direction == -1) {
                                    phase = 11;
                                }
                                timer = speed/2;
                            }
                            break;
                        
                    }
                    break;
                case 3:
                    switch (phase) {
                        // Descends to exactly y 50, then phase 9 slides left 1 px per move until x
                        // <= 56 and hands over to the default branch.
                        case -6:
                            dy = 1;
                            if (y == 50) phase = 9;
                            break;
                        case 9:
                            dx = -1; dy = 0;
                            if(x<=56) phase = 0;
                            break;
                        default:
                            // Later tests override earlier ones. Arriving from phase 9 at y 50 and
                            // x 56, dx becomes 1 and dy 1; y then runs 51, 52, 53, where dy stays
                            // 1, on to 56 where dy turns -1, back to 53 and so on, while x sweeps
                            // between 56 and 120.
                            if (y == 50) dy = 1;
                            if (y == GameCanvas.screenHeight(canvas)/2) dy = -2;
                            if (x>=120) dx = -1;
                            if (x<=56) dx = 1;
                            if (y == 53) dy = 1;
                            if (y == 56) dy = -1;
                    }
                    break;
                case 4:
                    switch (phase) {
                        // Drops 3 px per move to y 40, then arms the dash cycle with direction -2
                        // and a pause of 40 on timer.
                        case -6:
                            dx = 0; dy = 3;
                            if(y>=40) {
                                y = 40;
                                direction = -2; timer = 40;
                                hurt = true;
                                phase = 0;
                            }
                            break;
                        // Between dashes the boss bobs between y 40 and 44 with dx 0. When timer
                        // is 0, direction picks a dash of 20: 1 and 2 go right (301, 302), -1 and
                        // -2 go left (901, 902).
                        case 0:
                            dx = 0;
                            if(y<=40) {
                                y = 40;
                                dy = 1;
                            }
                            if(y>=44) {
                                y = 44;
                                dy = -1;
                            }
                            if(timer == 0) {
                                if(direction == 1) phase = 301;
                                else if(direction == -1) phase = 901;
                                else if(direction == 2) phase = 302;
                                else if(direction == -2) phase = 902;
                                timer = 20;
                            }
                            break;
                        // Each dash names the next: 902 sets direction 1, giving 301, then 2
                        // giving 302, then -1 giving 901, then -2 giving 902 again. Left, right,
                        // right, left at equal speed and length cancel out horizontally over one
                        // cycle.
                        case 301:
                            dx = 3; dy = 0;
                            if(timer == 0) {
                                direction = 2;
                                timer = 40;
                                // dy 1 restarts the bob downward, and phase 0 resets dx to 0 on
                                // its next call.
                                phase = 0; dy = 1;
                            }
                            break;
                        case 302:
                            dx = 3; dy = 0;
                            if(timer == 0) {
                                direction = -1;
                                timer = 40;
                                phase = 0; dy = 1;
                            }
                            break;
                        case 901:
                            dx = -3; dy = 0;
                            if(timer == 0) {
                                direction = -2;
                                timer = 40;
                                phase = 0; dy = 1;
                            }
                            break;
                        case 902:
                            dx = -3; dy = 0;
                            if(timer == 0) {
                                direction = 1;
                                timer = 40;
                                phase = 0; dy = 1;
                            }
                            break;
                    }
                    break;
                case 5:
                    switch (phase) {
                        // Same descent as boss 4's phase -6; phase 7 also ends its corner sweep by
                        // returning here.
                        case -2:
                            dx = 0; dy = 3;
                            if(y>=40) {
                                y = 40;
                                direction = -2; timer = 40;
                                hurt = true;
                                phase = 0;
                            }
                            break;
                        case 0:
                            dx = 0;
                            if(y<=40) {
                                y = 40;
                                dy = 1;
                            }
                            if(y>=44) {
                                y = 44;
                                dy = -1;
                            }
                            if(timer == 0) {
                                // Same dash cycle as boss 4, with 601 and 602 going right and 401
                                // and 402 going left.
                                if(direction == 1) phase = 601;
                                else if(direction == -1) phase = 401;
                                else if(direction == 2) phase = 602;
                                else if(direction == -2) phase = 402;
                                // Below a quarter of maxHealth, the turn that would start left
                                // dash 402 starts phase 8 instead, a climb off the top; with
                                // maxHealth 200 that needs health 49 or less.
                                if(direction == -2 && health < (maxHealth / 4) && timer == 0) {
                                    phase = 8;
                                }
                                timer = 20;
                            }
                            break;
                        case 3:
                            // Corner sweeps 1, 9, 3 and 7 each fire one aimed type-1 shot when
                            // timer is 79 and copy dx and dy from the canvas's aimDelta on every
                            // call.
                            if(timer == 79) GameCanvas.addShot(canvas, canvas.createShot(x, y, GameCanvas.playerX(canvas), GameCanvas.playerY(canvas),1));
                            dx = GameCanvas.aimDelta(canvas)[0]; dy = GameCanvas.aimDelta(canvas)[1];
                            if(timer == 0) {
                                // The exit test runs only on calls where timer is 0. Passing the
                                // screen edge plus the margin on either axis snaps the boss to the
                                // next start corner, bottom-right here, and hands over to phase 7.
                                if(x>=GameCanvas.screenWidth(canvas)+45 || y>=GameCanvas.screenHeight(canvas)+30) {
                                    x = GameCanvas.screenWidth(canvas) + 45;
                                    y = GameCanvas.screenHeight(canvas) + 30;
                                    timer = 80;
                                    hurt = true;
                                    direction = -4;
                                    phase = 7;
                                }
                            }
                            break;
                        case 1:
                            if(timer == 79) GameCanvas.addShot(canvas, canvas.createShot(x, y, GameCanvas.playerX(canvas), GameCanvas.playerY(canvas),1));
                            dx = GameCanvas.aimDelta(canvas)[0]; dy = GameCanvas.aimDelta(canvas)[1];
                            if(timer == 0) {
                                if(x<=-45 || y>=GameCanvas.screenHeight(canvas)+30) {
                                    x = -45;
                                    y = GameCanvas.screenHeight(canvas) + 30;
                                    timer = 80;
                                    hurt = true;
                                    direction = -4;
                                    phase = 9;
                                }
                            }
                            break;
                        case 9:
                            if(timer == 79) GameCanvas.addShot(canvas, canvas.createShot(x, y, GameCanvas.playerX(canvas), GameCanvas.playerY(canvas),1));
                            dx = GameCanvas.aimDelta(canvas)[0]; dy = GameCanvas.aimDelta(canvas)[1];
                            if(timer == 0) {
                                if(x>=GameCanvas.screenWidth(canvas)+45 || y<=-30) {
                                    x = -45;
                                    y = -30;
                                    timer = 80;
                                    hurt = true;
                                    direction = -4;
                                    phase = 3;
                                }
                            }
                            break;
                        case 7:
                            if(timer == 79) GameCanvas.addShot(canvas, canvas.createShot(x, y, GameCanvas.playerX(canvas), GameCanvas.playerY(canvas),1));
                            dx = GameCanvas.aimDelta(canvas)[0]; dy = GameCanvas.aimDelta(canvas)[1];
                            if(timer == 0) {
                                if(x<=-45 || y<=-30) {
                                    x = GameCanvas.screenWidth(canvas)/2;
                                    y = -45;
                                    timer = 40;
                                    hurt = true;
                                    direction = 0;
                                    phase = -2;
                                }
                            }
                            break;
                        case 8:
                            // Climbs 3 px per move until y <= -30, then starts the sweep chain 1,
                            // 9, 3, 7 from the top-right outside the screen. Their start corners
                            // run top-right, bottom-left, top-left, bottom-right, before phase 7
                            // drops the boss back in at the top centre via phase -2.
                            dx = 0; dy = -3;
                            if(y<=-30) {
                                x = GameCanvas.screenWidth(canvas)+45;
                                y = -30;
                                timer = 80;
                                hurt = true;
                                direction = -4;
                                phase = 1;
                            }
                            break;
                        case 401:
                            dx = -3; dy = 0;
                            if(timer == 0) {
                                direction = -2;
                                timer = 40;
                                phase = 0; dy = 1;
                            }
                            break;
                        case 402:
                            dx = -3; dy = 0;
                            if(timer == 0) {
                                direction = 1;
                                timer = 40;
                                phase = 0; dy = 1;
                            }
                            break;
                        case 601:
                            dx = 3; dy = 0;
                            if(timer == 0) {
                                direction = 2;
                                timer = 40;
                                phase = 0; dy = 1;
                            }
                            break;
                        case 602:
                            dx = 3; dy = 0;
                            if(timer == 0) {
                                direction = -1;
                                timer = 40;
                                phase = 0; dy = 1;
                            }
                            break;
                    }
                    break;
            }
        }

        // moveInterval 1 moves on every call; any other value moves only when frameCount is a
        // multiple of it, so 3 moves on frames 0, 3, 6. The value is a divisor, so 0 must not
        // occur.
        if (moveInterval == 1) {
            x += dx;
            y += dy;
        } else if (GameCanvas.frameCount(canvas) % moveInterval == 0) {
            x += dx;
            y += dy;
        }
    }

    // spawnPattern: per-frame bullet logic
    protected void spawnPattern(int idx) {
        // idx picks the pattern, not the boss index, and tick sets the timing. Each aimed shot
        // calls createShot for a target first and then spawnBullets with aimDelta read after it.
        if (active) {
            switch(idx) {
                case 0:
                    // Every 4th tick: one aimed type-4 shot plus a type-5 bullet along the
                    // aimDelta vector.
                    if(tick % 4 == 0) {
                        GameCanvas.addShot(canvas, canvas.createShot(x, y, GameCanvas.playerX(canvas), GameCanvas.playerY(canvas), 4));
                        canvas.spawnBullets(5,x,y,GameCanvas.aimDelta(canvas)[0],GameCanvas.aimDelta(canvas)[1]);
                    }
                    break;
                case 1:
                    if(tick%10 == 0) {
                        // Five-bullet downward fan: the centre at (0,40), then ±10 and ±20
                        // sideways from muzzles 10 and 20 px out and 3 and 6 px higher.
                        canvas.spawnBullets(5,x,y,0,40);
                        canvas.spawnBullets(5,x-10,y-3,-10,40);
                        canvas.spawnBullets(5,x+10,y-3,10,40);
                        canvas.spawnBullets(5,x-20,y-6,-20,40);
                        canvas.spawnBullets(5,x+20,y-6,20,40);
                    }
                    break;
                case 2:
                    // Even ticks from 100 to 119 give 10 bullets at random angles.
                    if(tick >= 100 && tick < 120) {
                        if(tick%2 == 0) {
                            // nextInt() % 16 lies between -15 and 15, so abs gives 0..15 and ran
                            // is 16..31. cosTable and sinTable must hold at least 32 entries.
                            int ran = Math.abs(GameCanvas.getRandom(canvas).nextInt() % 16);
                            ran += 16;
                            canvas.spawnBullets(5,x,y,(GameCanvas.cosTable(canvas)[ran]*2),(GameCanvas.sinTable(canvas)[ran]*2));
                        }
                    }
                    break;
                case 3:
                    // Every call fires a mirrored pair. The index is 16 except on ticks 10 and 30,
                    // where step 5 selects index 26.
                    int step = 0;
                    if(tick >= 0 && tick < 20) {
                        if(tick%10 == 0) step = (tick/2);
                    } else {
                        if(tick >= 20 && tick < 40) {
                            if(tick%10 == 0) step = ((tick-20)/2);
                        }
                    }
                    canvas.spawnBullets(5,x,y,(GameCanvas.cosTable(canvas)[(step*2)+16]*2),(GameCanvas.sinTable(canvas)[(step*2)+16]*2));
                    canvas.spawnBullets(5,x,y,-(GameCanvas.cosTable(canvas)[(step*2)+16]*2),(GameCanvas.sinTable(canvas)[(step*2)+16]*2));
                    break;
                case 4:
                    if(tick%9 == 0) {
                        // rn 3, 6, 9, 12 reads table entries 19, 22, 25 and 28. Two muzzles 9 px
                        // either side fire mirrored, 8 type-0 bullets per volley at 3 times table
                        // scale.
                        for(int rn = 3; rn <= 12; rn = rn+3) {
                            canvas.spawnBullets(0, x - 9, y - 4, (GameCanvas.cosTable(canvas)[rn + 16]*3), (GameCanvas.sinTable(canvas)[rn + 16]*3));
                            canvas.spawnBullets(0, x + 9, y - 4, -(GameCanvas.cosTable(canvas)[rn + 16]*3), (GameCanvas.sinTable(canvas)[rn + 16]*3));
                        }
                    }
                    break;
                case 5:
                    // The multiples of 9 within 130..169 are 135, 144, 153 and 162, so four
                    // volleys.
                    if(tick >= 130 && tick < 170) {
                        if(tick%9 == 0) {
                            int btype = 0;
                            // A squared distance of at most 2500 means the player is within 50 px.
                            // Offsets 30 and 40 give 900 + 1600 = 2500 and type 2, while 30 and 41
                            // give 2581 and type 3.
                            if((x-GameCanvas.playerX(canvas))*(x-GameCanvas.playerX(canvas))+(y-GameCanvas.playerY(canvas))*(y-GameCanvas.playerY(canvas)) <= 2500) {
                                btype = 2;
                            } else {
                                btype = 3;
                            }
                            // Four targets sit 15 px diagonally around the player, each shot
                            // paired with an aimDelta bullet.
                            GameCanvas.addShot(canvas, canvas.createShot(x, y, GameCanvas.playerX(canvas)-15, GameCanvas.playerY(canvas)-15, btype));
                            canvas.spawnBullets(5,x,y,GameCanvas.aimDelta(canvas)[0],GameCanvas.aimDelta(canvas)[1]);
                            GameCanvas.addShot(canvas, canvas.createShot(x, y, GameCanvas.playerX(canvas)-15, GameCanvas.playerY(canvas)+15, btype));
                            canvas.spawnBullets(5,x,y,GameCanvas.aimDelta(canvas)[0],GameCanvas.aimDelta(canvas)[1]);
                            GameCanvas.addShot(canvas, canvas.createShot(x, y, GameCanvas.playerX(canvas)+15, GameCanvas.playerY(canvas)-15, btype));
                            canvas.spawnBullets(5,x,y,GameCanvas.aimDelta(canvas)[0],GameCanvas.aimDelta(canvas)[1]);
                            GameCanvas.addShot(canvas, canvas.createShot(x, y, GameCanvas.playerX(canvas)+15, GameCanvas.playerY(canvas)+15, btype));
                            canvas.spawnBullets(5,x,y,GameCanvas.aimDelta(canvas)[0],GameCanvas.aimDelta(canvas)[1]);
                        }
                    }
                    break;
                case 6:
                    if(tick == 25 || tick == 55) {
                        // rv 0..8 reads indices 16 to 32 in steps of 2, so the tables need at
                        // least 33 entries. Both muzzles, 32 px either side, negate cos and so
                        // fire the same fan in parallel.
                        for(int rv = 0; rv < 9; rv++) {
                            canvas.spawnBullets(5, x - 32, y, (-(GameCanvas.cosTable(canvas)[(rv*2)+16]*4)), (GameCanvas.sinTable(canvas)[(rv*2)+16]*4));
                            canvas.spawnBullets(5, x + 32, y, (-(GameCanvas.cosTable(canvas)[(rv*2)+16]*4)), (GameCanvas.sinTable(canvas)[(rv*2)+16]*4));
                        }
                    }
                    break;
                case 7:
                    // The window is timed by the tick of the canvas's boss, but the parity test
                    // and shotIndex use this part's own tick. shotIndex runs 0..9, reaching table index 34.
                    if(GameCanvas.getBoss(canvas).tick >= 80 && GameCanvas.getBoss(canvas).tick < 100) {
                        if(tick%2 == 0) {
                            drawEnabled = false;
                            int shotIndex = (tick - 80) / 2;
                            // This window negates cos while the 120..139 window keeps it positive,
                            // so the two sweeps mirror each other.
                            canvas.spawnBullets(1, x, y, (-(GameCanvas.cosTable(canvas)[(shotIndex*2)+16]*3)), (GameCanvas.sinTable(canvas)[(shotIndex*2)+16]*3));
                        }
                    } else {
                        if(GameCanvas.getBoss(canvas).tick >= 120 && GameCanvas.getBoss(canvas).tick < 140) {
                            if(tick%2 == 0) {
                                drawEnabled = false;
                                int shotIndex = (tick - 120) / 2;
                                canvas.spawnBullets(1, x, y, ((GameCanvas.cosTable(canvas)[(shotIndex*2)+16]*3)), (GameCanvas.sinTable(canvas)[(shotIndex*2)+16]*3));
                            }
                        }
                    }
                    // Ticks 99 and 139 are odd, so they never fall on a firing tick, and they
                    // restore drawEnabled after each window.
                    if(tick == 99 || tick == 139) {
                        drawEnabled = true;
                    }
                    break;
                case 8:
                    // Even ticks from 150 to 199 give 25 random bullets at 3 times table scale.
                    if(tick >= 150 && tick < 200) {
                        if(tick%2 == 0) {
                            int ran = Math.abs(GameCanvas.getRandom(canvas).nextInt() % 16);
                            ran += 16;
                            canvas.spawnBullets(5,x,y,(GameCanvas.cosTable(canvas)[ran]*3),(GameCanvas.sinTable(canvas)[ran]*3));
                        }
                    }
                    // Within that span, aimed type-4 shots fire on ticks 172, 176, 180, 184 and
                    // 188.
                    if(tick >= 170 && tick < 190) {
                        if(tick%4 == 0) {
                            GameCanvas.addShot(canvas, canvas.createShot(x, y, GameCanvas.playerX(canvas), GameCanvas.playerY(canvas), 4));
                            canvas.spawnBullets(5,x,y,GameCanvas.aimDelta(canvas)[0],GameCanvas.aimDelta(canvas)[1]);
                        }
                    }
                    break;
                case 9:
                    // One random bullet at 4 times table scale on every call, whatever tick is.
                    int ran = Math.abs(GameCanvas.getRandom(canvas).nextInt() % 16);
                    ran += 16;
                    canvas.spawnBullets(5,x,y,(GameCanvas.cosTable(canvas)[ran] *4),(GameCanvas.sinTable(canvas)[ran] *4));
                    // Each entry is 0..5 during a window of 6 ticks: 40-45, 70-75, 120-125 and
                    // 150-155. The windows start at least 30 ticks apart, so at most one set fires
                    // per call.
                    int[] flower = new int[]{tick - 40, tick - 70, tick - 120, tick - 150};
                    for(int r = 0; r < 4; r++) {
                        if ((flower[r] < 6) && (flower[r] >= 0)) {
                            // Even windows spin one way and odd windows mirror them, seven bullets
                            // per tick. At tick 42, flower[0] is 2 and the even set gives
                            // (20,-60), (60,20), (-60,-20), (74,-46), (46,74), (-46,-74) and
                            // (-74,46).
                            if(r%2 == 0) {
                                canvas.spawnBullets(5, x, y, (flower[r]*10), -60);
                                canvas.spawnBullets(5, x, y, 60, (flower[r]*10));
                                canvas.spawnBullets(5, x, y, -60, -(flower[r]*10));
                                canvas.spawnBullets(5, x, y, 60+(flower[r]*7), -60+(flower[r]*7));
                                canvas.spawnBullets(5, x, y, 60-(flower[r]*7), 60+(flower[r]*7));
                                canvas.spawnBullets(5, x, y, -60+(flower[r]*7), -60-(flower[r]*7));
                                canvas.spawnBullets(5, x, y, -60-(flower[r]*7), 60-(flower[r]*7));
                            } else {
                                canvas.spawnBullets(5, x, y, -(flower[r]*10), -60);
                                canvas.spawnBullets(5, x, y, -60, (flower[r]*10));
                                canvas.spawnBullets(5, x, y, 60, -(flower[r]*10));
                                canvas.spawnBullets(5, x, y, -60-(flower[r]*7), -60+(flower[r]*7));
                                canvas.spawnBullets(5, x, y, -60+(flower[r]*7), 60+(flower[r]*7));
                                canvas.spawnBullets(5, x, y, 60-(flower[r]*7), -60-(flower[r]*7));
                                canvas.spawnBullets(5, x, y, 60+(flower[r]*7), 60-(flower[r]*7));
                            }
                        }
                    }
                    break;
                case 10:
                    // Three clocks overlap: at tick 60, which divides by 10, 20 and 30, the type-4
                    // shot, the type-6 shot and both fans of 9 all fire on the same call.
                    if(tick%10 == 0) {
                        GameCanvas.addShot(canvas, canvas.createShot(x, y, GameCanvas.playerX(canvas), GameCanvas.playerY(canvas), 4));
                        canvas.spawnBullets(5,x,y,GameCanvas.aimDelta(canvas)[0],GameCanvas.aimDelta(canvas)[1]);
                    }
                    if(tick%20 == 0) {
                        GameCanvas.addShot(canvas, canvas.createShot(x, y, GameCanvas.playerX(canvas), GameCanvas.playerY(canvas), 6));
                        canvas.spawnBullets(5,x,y,GameCanvas.aimDelta(canvas)[0],GameCanvas.aimDelta(canvas)[1]);
                    }
                    if(tick%30 == 0) {
                        for(int rv = 0; rv < 9; rv++) {
                            canvas.spawnBullets(5, x - 32, y, (-(GameCanvas.cosTable(canvas)[(rv*2)+16]*4)), (GameCanvas.sinTable(canvas)[(rv*2)+16]*4));
                            canvas.spawnBullets(5, x + 32, y, (-(GameCanvas.cosTable(canvas)[(rv*2)+16]*4)), (GameCanvas.sinTable(canvas)[(rv*2)+16]*4));
                        }
                    }
                    break;
                case 11:
                    if(tick%20 == 0) {
                        // Eight-way burst: the diagonals (±40,±40) have length about 56.6, close
                        // to the 60 of the axis shots.
                        canvas.spawnBullets(5, x,y,-40,-40);
                        canvas.spawnBullets(5, x,y,0,-60);
                        canvas.spawnBullets(5, x,y,40,-40);
                        canvas.spawnBullets(5, x,y,-60,0);
                        canvas.spawnBullets(5, x,y,60,0);
                        canvas.spawnBullets(5, x,y,-40,40);
                        canvas.spawnBullets(5, x,y,0,60);
                        canvas.spawnBullets(5, x,y,40,40);
                    }
                    break;
            }
        }
    }

    // Health and damage
    protected void takeDamage(int dmg) {
        // Subtracts only while active and hurt; nothing clamps the result, so health can go below
        // zero.
        if (active && hurt) {
            health -= dmg;
        }
    }

    protected void onDefeat() {
        // The first call awards points, marks the canvas's boss as dying and starts the
        // stage-clear count; defeated then blocks these on every later call.
        if (!defeated) {
            active = false;
            GameCanvas.addScore(canvas,points);
            GameCanvas.setBossDying(canvas, true);
            // 48 equals the number of explosion frames paintExplosion draws, explosionFrame 0..47.
            GameCanvas.setStageClear(canvas, 48);
        }
        defeated = true;
        // This runs on every call where explosionFrame is 47, not only on the first call, so the
        // bonus is added once per such call.
        if(explosionFrame == 47) {
            GameCanvas.setBossDefeated(canvas, true);
            GameCanvas.addBonus(canvas,100);
        }

    }

}
