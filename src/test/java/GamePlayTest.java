/*
 * Plays the running game through emulator key events, with one GameCanvas that startGame makes
 * once for all the tests. NAME_ASCENDING orders the tests by name, so the loop and movement tests
 * run while boss 1 is in play, and the defeat test, which replaces the boss, runs last. The loop
 * thread changes every field, so each check waits for a field to change instead of stepping
 * frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Play on the running game, its loop in its own thread; the defeat comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GamePlayTest {

    static GameCanvas canvas;

    @BeforeClass
    public static void startGame() {
        canvas = Emulator.start();
    }

    @Test
    public void gameScreenRunsItsLoopWithBoss1() {
        int frames = canvas.frameCount;
        // More than five frames past the count read here shows that the loop thread advances on
        // its own.
        Emulator.waitFor("frames", () -> canvas.frameCount > frames + 5);
        assertTrue(canvas.running);
        assertEquals(1, canvas.bossIndex);
    }

    @Test
    public void shipMovesWithArrowsAndItsShotsLowerTheBossHealth() {
        int x = canvas.playerX, y = canvas.playerY;
        press(Canvas.LEFT);
        // The ship moves 3 pixels a frame while the key bit stays set, so passing 6 pixels takes
        // at least three frames.
        Emulator.waitFor("the ship to move left", () -> canvas.playerX < x - 6);
        release(Canvas.LEFT);
        press(Canvas.UP);
        Emulator.waitFor("the ship to move up", () -> canvas.playerY < y - 6);
        release(Canvas.UP);
        press(Canvas.RIGHT);
        // The ship is brought back to at least its starting x so that its upward shots pass under
        // the boss.
        Emulator.waitFor("the ship to move back", () -> canvas.playerX >= x);
        release(Canvas.RIGHT);

        // The boss is held here so the wait reads this boss's health and not a later boss's.
        BossPart boss = canvas.boss;
        int health = boss.health;
        press(Canvas.FIRE);
        Emulator.waitFor("a shot to hit the boss", () -> boss.health < health);
        release(Canvas.FIRE);
    }

    @Test
    public void theDefeatAddsPointsAndBonusOnceThenTheNextBossComes() {
        BossPart boss = canvas.boss;
        int score = canvas.score, next = canvas.bossIndex % 5 + 1;
        boss.health = 0;
        Emulator.waitFor("the next boss", () -> canvas.boss != boss);
        assertEquals(next, canvas.bossIndex);
        // The single equality shows that the points and the 100 bonus are added once, even though
        // health stays 0 for the frames before the next boss comes.
        assertEquals(score + boss.points + 100, canvas.score);
        assertEquals("explosion frames", 48, boss.explosionFrame);
        // The new boss starts from its table's health, which is full health.
        assertEquals(canvas.bossHealths[next], canvas.boss.health);
    }

    private static void press(int action) {
        // getKeyCode turns the action into a key code, and keyPressed maps it back through
        // getGameAction to a bit in keys.
        Emulator.display().keyPressed(canvas.getKeyCode(action));
    }

    private static void release(int action) {
        Emulator.display().keyReleased(canvas.getKeyCode(action));
    }
}
