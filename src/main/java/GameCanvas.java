import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen. Its own thread runs the loop while running is true: it moves the player, the
 * boss in play and everything in flight, and brings the next boss once one is defeated. It also
 * holds the boss tables that BossPart reads at the current boss index.
 */
public class GameCanvas extends Canvas implements Runnable, CommandListener {

    public boolean running = true;

    // boss tables, one entry per boss index 1..5 (index 0 is unused)
    int[] bossXs, bossYs, bossHealths, bossMaxHealths, bossPoints;
    int[] bossRates, bossMoveIntervals, bossPhases, bossWidths, bossHeights;
    // the patterns that each boss fires, by boss index; every pattern 0..11 belongs to one boss
    static final int[][] BOSS_PATTERNS = {{}, {0, 1}, {2, 3}, {4, 5, 6}, {8, 10, 11}, {7, 9}};

    // x and y parts of 32 directions, 11.25 degrees apart, times 10; index 16 points right, 24
    // down and 32 left, so indices 16..32 sweep the lower half circle
    static final int[] COS_TABLE = {-10, -10, -9, -8, -7, -6, -4, -2, 0, 2, 4, 6, 7, 8, 9, 10, 10,
            10, 9, 8, 7, 6, 4, 2, 0, -2, -4, -6, -7, -8, -9, -10, -10, -10, -9};
    static final int[] SIN_TABLE = {0, -2, -4, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -4,
            -2, 0, 2, 4, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 4, 2, 0, -2, -4};
    // speed of an aimed shot by its type, in tenths of a pixel a frame; boss 5 flies on type 1
    static final int[] SHOT_SPEEDS = {40, 5, 20, 30, 30, 40, 50};
    static final int[] BULLET_COLORS = {0xFF8000, 0xFF00FF, 0x00FF00, 0x00FFFF, 0xFFFF00, 0xFF4040, 0xFFFFFF};

    int bossIndex = 1;
    BossPart boss;
    int animTick, frameCount, score, stageClear;
    boolean bossDying, bossDefeated;
    int screenWidth, screenHeight;
    int playerX, playerY;
    int keys;                            // held game actions, one bit each
    final int[] aimDelta = new int[2];
    final Random random = new Random();
    // in flight: {type, x * 10, y * 10, vx, vy}, speeds in tenths of a pixel a frame; type -1 is
    // the player's shot, the others are the boss's bullets and aimed shots
    final Vector bullets = new Vector();

    public GameCanvas(ZhuoChongMain midlet) {
        screenWidth = getWidth();
        screenHeight = getHeight();
        playerX = screenWidth / 2;
        playerY = screenHeight - 16;
        bossXs            = new int[]{0, screenWidth / 2, screenWidth + 30, screenWidth / 2, screenWidth / 2, screenWidth / 2};
        bossYs            = new int[]{0, -20, 30, -20, -30, -30};
        bossHealths       = new int[]{0, 40, 60, 80, 100, 100};
        bossMaxHealths    = new int[]{0, 40, 60, 80, 100, 100};
        bossPoints        = new int[]{0, 1000, 2000, 3000, 4000, 5000};
        bossRates         = new int[]{0, 1, 1, 1, 1, 1};
        // boss 2 moves every frame so that its ring of headings closes; boss 3 every other frame so
        // that its entry stops at y 50, where its bob starts
        bossMoveIntervals = new int[]{0, 2, 1, 2, 1, 1};
        bossPhases        = new int[]{0, -6, -9, -6, -6, -2};
        bossWidths        = new int[]{0, 40, 32, 48, 40, 40};
        bossHeights       = new int[]{0, 32, 32, 40, 40, 40};
        boss = new BossPart(this, bossIndex);
        addCommand(new Command("More games", Command.SCREEN, 1));
        addCommand(new Command("Exit", Command.EXIT, 1));
        setCommandListener(this);
        new Thread(this).start();
    }

    public void run() {
        while (running) {
            step();
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {}
        }
    }

    // one frame of the game
    void step() {
        frameCount++;
        if ((keys & (1 << UP)) != 0) playerY = Math.max(0, playerY - 3);
        if ((keys & (1 << DOWN)) != 0) playerY = Math.min(screenHeight, playerY + 3);
        if ((keys & (1 << LEFT)) != 0) playerX = Math.max(0, playerX - 3);
        if ((keys & (1 << RIGHT)) != 0) playerX = Math.min(screenWidth, playerX + 3);
        if ((keys & (1 << FIRE)) != 0 && frameCount % 3 == 0) spawnBullets(-1, playerX, playerY - 6, 0, -80);

        boss.updateMovement();
        for (int i = 0; i < BOSS_PATTERNS[bossIndex].length; i++) {
            boss.spawnPattern(BOSS_PATTERNS[bossIndex][i]);
        }
        if (boss.timer > 0) boss.timer--;
        boss.tick = (boss.tick + 1) % 200;

        for (int i = bullets.size() - 1; i >= 0; i--) {
            int[] b = (int[]) bullets.elementAt(i);
            b[1] += b[3];
            b[2] += b[4];
            int bx = b[1] / 10, by = b[2] / 10;
            // 50 pixels of margin keep what boss 5 fires from its warps, 45 and 30 pixels out
            if (bx < -50 || bx > screenWidth + 50 || by < -50 || by > screenHeight + 50) {
                bullets.removeElementAt(i);
            } else if (b[0] < 0 && Math.abs(bx - boss.x) <= boss.width / 2 && Math.abs(by - boss.y) <= boss.height / 2) {
                bullets.removeElementAt(i);
                boss.takeDamage(1);
            }
        }

        if (boss.health <= 0) boss.onDefeat();
        if (bossDying) boss.explosionFrame++;
        if (stageClear > 0) stageClear--;
        if (bossDefeated && stageClear == 0) {
            bossDying = false;
            bossDefeated = false;
            bossIndex = bossIndex % 5 + 1;
            boss = new BossPart(this, bossIndex);
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (boss.drawEnabled) boss.paintBody(g);
        if (bossDying) boss.paintExplosion(g);
        for (int i = 0; i < bullets.size(); i++) {
            int[] b = (int[]) bullets.elementAt(i);
            if (b[0] < 0) {
                g.setColor(0xFFFFFF);
                g.fillRect(b[1] / 10 - 1, b[2] / 10 - 3, 2, 6);
            } else {
                g.setColor(BULLET_COLORS[b[0]]);
                g.fillRect(b[1] / 10 - 2, b[2] / 10 - 2, 4, 4);
            }
        }
        g.setColor(0x3080FF);
        g.fillRect(playerX - 6, playerY - 6, 12, 12);
        g.setColor(0xFFFFFF);
        g.drawString("" + score, 2, 2, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) {
        keys |= 1 << getGameAction(keyCode);
    }

    protected void keyReleased(int keyCode) {
        keys &= ~(1 << getGameAction(keyCode));
    }

    public void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.EXIT) {
            ZhuoChongMain.exitApp();
        } else {
            ZhuoChongMain.openGamePage();
        }
    }

    // a shot of type from (x, y) aimed at (tx, ty); aimDelta takes its velocity
    int[] createShot(int x, int y, int tx, int ty, int type) {
        int d = Math.max(1, (int) Math.sqrt((tx - x) * (tx - x) + (ty - y) * (ty - y)));
        aimDelta[0] = (tx - x) * SHOT_SPEEDS[type] / d;
        aimDelta[1] = (ty - y) * SHOT_SPEEDS[type] / d;
        return new int[]{type, x * 10, y * 10, aimDelta[0], aimDelta[1]};
    }

    void spawnBullets(int type, int x, int y, int vx, int vy) {
        bullets.addElement(new int[]{type, x * 10, y * 10, vx, vy});
    }

    // a burst that grows over the frames of the explosion's first half
    void paintHitEffect(Graphics g, int frame, int x, int y) {
        g.setColor(frame % 4 < 2 ? 0xFFFF00 : 0xFF6000);
        g.fillArc(x - frame / 2, y - frame / 2, frame, frame, 0, 360);
    }

    // a spark that shrinks as it flies out
    void paintSpark(Graphics g, int frame, int x, int y) {
        int size = Math.max(1, 6 - frame / 4);
        g.setColor(0xFFC040);
        g.fillRect(x - size / 2, y - size / 2, size, size);
    }

    static int[] bossXs(GameCanvas c) { return c.bossXs; }
    static int[] bossYs(GameCanvas c) { return c.bossYs; }
    static int[] bossHealths(GameCanvas c) { return c.bossHealths; }
    static int[] bossMaxHealths(GameCanvas c) { return c.bossMaxHealths; }
    static int[] bossPoints(GameCanvas c) { return c.bossPoints; }
    static int[] bossRates(GameCanvas c) { return c.bossRates; }
    static int[] bossMoveIntervals(GameCanvas c) { return c.bossMoveIntervals; }
    static int[] bossPhases(GameCanvas c) { return c.bossPhases; }
    static int[] bossWidths(GameCanvas c) { return c.bossWidths; }
    static int[] bossHeights(GameCanvas c) { return c.bossHeights; }
    static int bossIndex(GameCanvas c) { return c.bossIndex; }
    static int animTick(GameCanvas c) { return c.animTick; }
    static void nextAnimFrame(GameCanvas c) { c.animTick++; }
    static int screenWidth(GameCanvas c) { return c.screenWidth; }
    static int screenHeight(GameCanvas c) { return c.screenHeight; }
    static int frameCount(GameCanvas c) { return c.frameCount; }
    static int playerX(GameCanvas c) { return c.playerX; }
    static int playerY(GameCanvas c) { return c.playerY; }
    static int[] aimDelta(GameCanvas c) { return c.aimDelta; }
    static void addShot(GameCanvas c, int[] shot) { c.bullets.addElement(shot); }
    static Random getRandom(GameCanvas c) { return c.random; }
    static int[] cosTable(GameCanvas c) { return COS_TABLE; }
    static int[] sinTable(GameCanvas c) { return SIN_TABLE; }
    static BossPart getBoss(GameCanvas c) { return c.boss; }
    static void addScore(GameCanvas c, int n) { c.score += n; }
    static void addBonus(GameCanvas c, int n) { c.score += n; }
    static void setBossDying(GameCanvas c, boolean b) { c.bossDying = b; }
    static void setStageClear(GameCanvas c, int n) { c.stageClear = n; }
    static void setBossDefeated(GameCanvas c, boolean b) { c.bossDefeated = b; }
}
