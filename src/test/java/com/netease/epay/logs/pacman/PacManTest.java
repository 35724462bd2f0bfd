package com.netease.epay.logs.pacman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PacManTest {
    private final List<List<String>> handed = new CopyOnWriteArrayList<>();
    private volatile boolean accept;
    private volatile long interval = 300;
    private final Config config = new Config() {
        @Override
        public void handleException(Exception e) {
        }

        @Override
        public long executeInterval() {
            return interval;
        }

        @Override
        public int batchSize() {
            return 3;
        }

        @Override
        public long maxSize() {
            return 1 << 20;
        }
    };

    /**
     * A fresh PacMan for this test's application (PacMan and its store live as long as the process).
     */
    public static void resetPacMan() throws Exception {
        for (String[] f : new String[][]{{"PacMan", "instance"}, {"PacMan", "factory"}, {"PacManStore", "instance"}}) {
            Field field = Class.forName("com.netease.epay.logs.pacman." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Waits until the condition holds. With letTimePass, time passes on the looper clock that
     * PacMan's delayed checks wait for at half the pace of the wall clock PacMan reads, so that
     * when a check is due its interval has also passed on the wall clock.
     */
    public static void await(BooleanSupplier condition, boolean letTimePass) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(20);
            if (letTimePass) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static int rows() {
        return PacManStore.getInstance(RuntimeEnvironment.getApplication()).queryByMessageTypes(Arrays.asList("T")).size();
    }

    private static List<String> flatten(List<List<String>> batches) {
        List<String> all = new ArrayList<>();
        batches.forEach(all::addAll);
        return all;
    }

    @Test
    public void aCallBeforeInitDoesNotKeepPacManFromStarting() throws Exception {
        resetPacMan();
        assertFalse(PacMan.inst().eat("U", "early"));
        assertTrue(PacMan.init(RuntimeEnvironment.getApplication(), config).eat("U", "a"));
    }

    @Test
    public void refusedBatchesStayAndAreTriedAgainUntilGameOver() throws Exception {
        resetPacMan();
        PacMan.registerActions("T", new PacManAction() {
            @Override
            public int actionMode() {
                return 2;
            }

            @Override
            public boolean execute(LinkedList<String> data) {
                handed.add(new ArrayList<>(data));
                return accept;
            }
        });
        // Started as PacManHelper starts it: lazily, through the factory.
        PacMan.setupFactory(() -> PacMan.init(RuntimeEnvironment.getApplication(), config));
        for (String record : new String[]{"a", "b", "c", "d"}) {
            PacMan.inst().eat("T", record);
        }
        await(() -> handed.size() >= 2, true);
        // Handed in slices of two (actionMode) and refused: every record stays.
        assertTrue(handed.stream().allMatch(batch -> batch.size() <= 2));
        assertEquals(4, rows());

        // Tried again later until taken.
        List<String> refused = flatten(handed);
        int tries = handed.size();
        accept = true;
        await(() -> rows() == 0, true);
        assertTrue(flatten(handed.subList(tries, handed.size())).containsAll(refused));

        // Game over sends what is left at once (no periodic check is due), then forgets the action.
        accept = false;
        PacMan.inst().eat("T", "e");
        await(() -> handed.get(handed.size() - 1).contains("e"), true);
        accept = true;
        interval = 60_000;
        PacMan.inst().gameOver(new String[]{"T"});
        await(() -> rows() == 0 && !PacMan.actions.containsKey("T"), true);
        assertEquals(Arrays.asList("e"), handed.get(handed.size() - 1));
    }
}
