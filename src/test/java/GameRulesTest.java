/*
 * Tests the rules one frame at a time. startGameAndStopItsLoop clears running and then waits until
 * the loop thread has ended, so after that only the tests call step and every frame count is
 * exact. play installs a new boss of a given index with no bullets in flight, and stepUntilPhase
 * steps until the boss reaches a phase. The paint tests draw into an offscreen Image and read
 * pixels back, comparing them with pixels of the boss sprite's strip frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of play, frame by frame: the game's own loop is stopped and step() runs each frame. */
public class GameRulesTest {

    static GameCanvas canvas;

    @BeforeClass
    public static void startGameAndStopItsLoop() throws InterruptedException {
        canvas = Emulator.start();
        canvas.running = false;
        // 300 ms covers six 50 ms loop periods, so the loop thread's last step and repaint finish
        // before any test steps.
        Thread.sleep(300);
    }

    static BossPart play(int index) {
        canvas.bossIndex = index;
        canvas.boss = new BossPart(canvas, index);
        // Clearing the bullets lets size and contains checks see only what this test fired.
        canvas.bullets.removeAllElements();
        return canvas.boss;
    }

    /** Steps until the boss is in phase, and fails if that takes more than 300 frames. */
    static void stepUntilPhase(int phase) {
        // The phase is checked before each step, so a boss that is already in that phase returns
        // without a step.
        for (int i = 0; canvas.boss.phase != phase; i++) {
            assertTrue("phase " + phase + " of boss " + canvas.bossIndex, i < 300);
            canvas.step();
        }
    }

    @Test
    public void eachDefeatBringsTheNextBossThroughItsEntry() {
        int w = canvas.screenWidth;
        play(1);
        // Five defeats cycle through the bosses 2, 3, 4, 5 and back to 1, because bossIndex % 5 +
        // 1 wraps 5 to 1.
        for (int n = 0; n < 5; n++) {
            int next = canvas.bossIndex % 5 + 1;
            canvas.boss.health = 0;
            // 48 frames after health reaches 0, the next boss must already be in place.
            for (int i = 0; i < 48; i++) canvas.step();
            BossPart boss = canvas.boss;
            assertEquals(next, canvas.bossIndex);
            // The new boss starts at its table's phase and x, and the switch then checks where
            // each boss's entry leaves it.
            assertEquals(canvas.bossPhases[next], boss.phase);
            assertEquals(canvas.bossXs[next], boss.x);
            switch (next) {
                case 1: stepUntilPhase(0); assertEquals(50, boss.y); break;
                case 2: stepUntilPhase(9); assertEquals(-1, boss.direction); assertEquals(w / 2 - 6, boss.x); break;
                case 3: stepUntilPhase(9); assertEquals(50, boss.y); stepUntilPhase(0); assertEquals(56, boss.x); break;
                default: stepUntilPhase(0); assertTrue(boss.y >= 40 && boss.y <= 44); assertEquals(-2, boss.direction);
            }
        }
        assertEquals(1, canvas.bossIndex);
    }

    @Test
    public void eachPatternFiresOnItsTicksAndItsBulletsLeaveTheScreen() {
        // pattern, a tick it fires on, a tick it is silent on (-1: fires on every tick)
        int[][] cases = {{0, 4, 5}, {1, 10, 11}, {2, 100, 120}, {3, 0, -1}, {4, 9, 10}, {5, 135, 180},
                {6, 25, 26}, {7, 80, 100}, {8, 172, 149}, {9, 40, -1}, {10, 30, 31}, {11, 20, 21}};
        for (int[] c : cases) {
            // The owner is the first boss whose BOSS_PATTERNS entry lists the pattern; for
            // example, pattern 7 is found at boss 5 and pattern 8 at boss 4.
            int owner = 1;
            while (indexOf(GameCanvas.BOSS_PATTERNS[owner], c[0]) < 0) owner++;
            BossPart boss = play(owner);
            // Every pattern fires from the same point, centre x and y 40.
            boss.x = canvas.screenWidth / 2;
            boss.y = 40;
            // The silent tick is tried first, while no bullets are in flight, so any bullet there
            // shows the pattern fired off its ticks; patterns 3 and 9 have -1 and skip this check.
            if (c[2] >= 0) {
                boss.tick = c[2];
                boss.spawnPattern(c[0]);
                assertEquals("pattern " + c[0] + " at tick " + c[2], 0, canvas.bullets.size());
            }
            boss.tick = c[1];
            boss.spawnPattern(c[0]);
            // The clone holds the same arrays, and Vector.contains compares int arrays by
            // identity, so the later check looks for these very bullets.
            Vector fired = (Vector) canvas.bullets.clone();
            assertFalse("pattern " + c[0] + " at tick " + c[1], fired.isEmpty());
            // step advances tick modulo 200, so after 200 steps the tick returns to the one the
            // pattern fired on; for example, 4 comes back as 4.
            for (int i = 0; i < 200; i++) canvas.step();
            assertEquals("the tick comes round", c[1], boss.tick);
            // 100 more frames give every fired bullet time to pass the 50-pixel margin and be
            // removed.
            for (int i = 0; i < 100; i++) canvas.step();
            for (int i = 0; i < fired.size(); i++) {
                assertFalse("a bullet of pattern " + c[0] + " stays", canvas.bullets.contains(fired.elementAt(i)));
            }
        }
    }

    @Test
    public void shotsHitTheBossOnlyOnceHurtIsSetAfterItsEntry() {
        // boss 1's entry is phase -6, boss 5's is phase -2
        for (int index = 1; index <= 5; index += 4) {
            // The loop steps index by 4, so it runs boss 1 and then boss 5.
            BossPart boss = play(index);
            canvas.step();
            assertEquals(canvas.bossPhases[index], boss.phase);
            // A shot 5 pixels below the centre moves up 8 pixels in one step, which puts it 3
            // pixels above the centre and inside the box, so it is used up as a hit.
            canvas.spawnBullets(-1, boss.x, boss.y + 5, 0, -80);
            Object shot = canvas.bullets.lastElement();
            canvas.step();
            assertFalse("the shot is used up", canvas.bullets.contains(shot));
            assertEquals("boss " + index + " in its entry", boss.maxHealth, boss.health);
            stepUntilPhase(0);
            canvas.spawnBullets(-1, boss.x, boss.y + 5, 0, -80);
            canvas.step();
            // Once phase 0 is reached, the same hit costs exactly one health point.
            assertEquals(boss.maxHealth - 1, boss.health);
        }
    }

    @Test
    public void boss5UnderAQuarterHealthFliesItsFourAimedPasses() {
        BossPart boss = play(5);
        stepUntilPhase(0);
        // One point below a quarter of full health; for 100, that is 24.
        boss.health = boss.maxHealth / 4 - 1;
        stepUntilPhase(8);
        int[] passes = {1, 9, 3, 7, -2};
        for (int p = 0; p < passes.length; p++) {
            stepUntilPhase(passes[p]);
            if (passes[p] != -2) {
                // After two steps into each pass, the boss's speed must equal the last aimed
                // shot's velocity, which is at most 5 tenths of a pixel a frame for type 1.
                canvas.step();
                canvas.step();
                // the boss flies on the velocity of the slow type 1 shot it aimed at the player
                assertEquals(canvas.aimDelta[0], boss.dx);
                assertEquals(canvas.aimDelta[1], boss.dy);
                assertTrue(boss.dx * boss.dx + boss.dy * boss.dy <= 25);
            }
        }
    }

    @Test
    public void eachBossPaintsItsStripFramesAndBoss5BlinksFasterAtLowHealth() {
        for (int index = 1; index <= 5; index++) {
            BossPart boss = play(index);
            boss.x = canvas.screenWidth / 2;
            boss.y = canvas.screenHeight / 2;
            // animTick is reset so that every boss starts its blink from the same count.
            canvas.animTick = 0;
            assertEquals("boss " + index, "11110000", framesShown(8));
        }
        // canvas.boss is still boss 5 from the loop's last round, and below a quarter of full
        // health its frames swap every two paints instead of every four.
        canvas.boss.health = canvas.boss.maxHealth / 4 - 1;
        assertEquals("11001100", framesShown(8));
        // With drawing off the body is not painted, so the centre matches neither strip frame.
        canvas.boss.drawEnabled = false;
        assertEquals("--", framesShown(2));
    }

    @Test
    public void defeatPaintsTheThirdFrameAndTheExplosionFor48Frames() {
        BossPart boss = play(1);
        boss.x = canvas.screenWidth / 2;
        boss.y = canvas.screenHeight / 2;
        boss.health = 0;
        canvas.step();
        // One step after health reaches 0, the box's corner shows strip frame 2.
        Image screen = paint();
        // the corner of the box, outside the bursts
        assertEquals(stripColor(boss, 2), pixel(screen, boss.x + boss.width / 2 - 1, boss.y + boss.height / 2 - 1));
        while (boss.explosionFrame < 30) canvas.step();
        // At explosion frame 30, f is 6, so a spark is expected 12 pixels right of and below the
        // centre.
        int f = boss.explosionFrame - 24;
        assertEquals(0xFFC040, pixel(paint(), boss.x + f * 2, boss.y + f * 2));
        while (boss.explosionFrame < 48) canvas.step();
        // By frame 48 that spark is gone and only the black background shows.
        assertEquals(0x000000, pixel(paint(), boss.x + f * 2, boss.y + f * 2));
    }

    /** The strip frame seen at the boss's centre in each of count paints, or - for none. */
    static String framesShown(int count) {
        BossPart boss = canvas.boss;
        String shown = "";
        for (int i = 0; i < count; i++) {
            int color = pixel(paint(), boss.x, boss.y);
            // Each paint moves the animation on, so the string records one frame for each paint.
            shown += color == stripColor(boss, 0) ? "0" : color == stripColor(boss, 1) ? "1" : "-";
        }
        return shown;
    }

    static int stripColor(BossPart boss, int frame) {
        int[] rgb = new int[1];
        // The strip frames sit side by side, each boss.width wide, so frame n starts at x n *
        // width; the test takes the frame's top-left pixel.
        boss.sprite.getRGB(rgb, 0, 1, frame * boss.width, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    static Image paint() {
        // Bullets are cleared before painting so that none covers a sampled pixel.
        canvas.bullets.removeAllElements();
        Image screen = Image.createImage(canvas.screenWidth, canvas.screenHeight);
        canvas.paint(screen.getGraphics());
        return screen;
    }

    static int pixel(Image screen, int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte so the value can be compared with the game's RGB
        // constants.
        return rgb[0] & 0xFFFFFF;
    }

    static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) if (values[i] == value) return i;
        return -1;
    }
}
