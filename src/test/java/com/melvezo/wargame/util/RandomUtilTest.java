/*
 * Samples RandomUtil's helpers and its main method and checks only ranges and formats, since the
 * values are random.
 */
package com.melvezo.wargame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RandomUtilTest {
    @Test
    public void valuesStayInTheirRanges() {
        for (int i = 0; i < 1000; i++) {
            // Upper bounds are exclusive: getRandom(0, 3) must give 0, 1 or 2.
            int n = RandomUtil.getRandom(0, 3);
            assertTrue(n >= 0 && n < 3);
            float f = RandomUtil.getRandom(1f, 2f);
            assertTrue(f >= 1f && f < 2f);
            double d = RandomUtil.getRandom(-1d, 1d);
            assertTrue(d >= -1d && d < 1d);
        }
        // getVcode(8) must give eight digits from 1 to 9, never 0.
        assertTrue(RandomUtil.getVcode(8).matches("[1-9]{8}"));
    }

    @Test
    public void mainPrintsSevenValues() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // main prints to System.out, so its output is captured here and the original stream is
        // restored in finally.
        System.setOut(new PrintStream(printed));
        try {
            RandomUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String[] lines = printed.toString().trim().split("\\R");
        assertEquals(7, lines.length);
        for (String line : lines) {
            assertTrue(line.matches("[01]"));
        }
    }
}
