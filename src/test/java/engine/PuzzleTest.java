/*
 * Checks MathPuzzleGenerator directly, without views: each generateRandom() fills firstValue,
 * secondValue and result together with the three digit arrays, which value() folds back into
 * numbers. The constructor's second argument picks the operation and the third whether operand
 * cells can be hidden; type 4 is the times table, steered by setLevel. getDigitState reports each
 * cell's state by row (1 and 2 operands, 3 result) and column, with focusRow and focusCol pointing
 * at the selected one.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.MathPuzzleGenerator;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The puzzles the game asks: sums, differences, products, times tables and the hidden cells. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

    /**
     * Digit arrays hold numeric values, least significant first, with the char 'A' for ten;
     * folding from the top index down, {0, 'A'} with len 2 gives 10, then 10 * 10 + 0 = 100.
     */
    private static int value(char[] digits, int len) {
        int v = 0;
        for (int i = len - 1; i >= 0; i--) v = v * 10 + (digits[i] == 'A' ? 10 : digits[i]);
        return v;
    }

    @Test
    public void everyCalcTypeGivesTheRightResultAndDifferencesAreNeverNegative() {
        for (int type = 0; type <= 3; type++) {
            for (int digits = 1; digits <= 5; digits++) {
                MathPuzzleGenerator g = new MathPuzzleGenerator(digits, type, false);
                for (int n = 0; n < 60; n++) {
                    // Read before the draw: for type 0 turn 1 means this draw subtracts, any other
                    // turn adds.
                    int turn = g.getTurn();
                    g.generateRandom();
                    int a = g.firstValue, b = g.secondValue;
                    boolean minus = type == 2 || type == 0 && turn == 1;
                    // Type 3 multiplies, type 2 always subtracts, type 0 follows the turn, every
                    // other type adds.
                    int expected = type == 3 ? a * b : minus ? a - b : a + b;
                    assertEquals(expected, g.result);
                    // Also holds on subtraction, so the first value is never smaller than the
                    // second.
                    assertTrue(g.result >= 0);
                    assertEquals(a, value(g.operand1Digits, digits));
                    // In type 3 the second operand has a single digit whatever the column count.
                    assertEquals(b, value(g.operand2Digits, type == 3 ? 1 : digits));
                    // The result row has one column more, room for a carry: 99999 + 99999 = 199998
                    // needs six.
                    assertEquals(g.result, value(g.resultDigits, digits + 1));
                }
            }
        }
    }

    @Test
    public void consecutiveTablesRunOneToTenThenZero() {
        MathPuzzleGenerator g = new MathPuzzleGenerator(1, 4, false);
        for (int level = 0; level <= 10; level++) {
            g.setLevel(level);
            // The second factor runs 1 to 10, wraps to 0 and back to 1, so twelve draws show the
            // wrap at every level.
            for (int n : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0, 1}) {
                g.generateRandom();
                assertEquals(level, g.firstValue);
                assertEquals(n, g.secondValue);
                assertEquals(level * n, g.result);
            }
        }
        g.setLevel(10);
        for (int n = 0; n < 10; n++) g.generateRandom();
        // The tenth draw at level 10 gives 10 x 10 = 100: index 1 holds 'A', index 0 the value 0,
        // cast to int so it prints as "0".
        assertEquals("10 x 10 is written A0", "A0", "" + g.resultDigits[1] + (int) g.resultDigits[0]);
    }

    @Test
    public void randomTablesDoNotRepeatRecentFactorsAndReachTen() {
        MathPuzzleGenerator g = new MathPuzzleGenerator(1, 4, false);
        // With uniqueDigits set, no second factor may repeat any of the previous eight draws.
        g.uniqueDigits = true;
        g.setLevel(7);
        int[] seen = new int[300];
        Set<Integer> all = new HashSet<>();
        for (int n = 0; n < seen.length; n++) {
            g.generateRandom();
            seen[n] = g.secondValue;
            all.add(g.secondValue);
            assertEquals(7 * g.secondValue, g.result);
            for (int k = Math.max(0, n - 8); k < n; k++) assertTrue(seen[k] != seen[n]);
        }
        // 300 draws must include 10, so ten is inside the drawn range.
        assertTrue(all.contains(10));
        // Level -1 draws both factors; a first factor of ten must not turn the second into ten.
        g.setLevel(-1);
        boolean tenTimesOther = false;
        for (int n = 0; n < 500; n++) {
            g.generateRandom();
            assertEquals(g.firstValue * g.secondValue, g.result);
            // A first factor of ten is stored as 'A' in its one digit cell.
            assertEquals(g.firstValue, g.operand1Digits[0] == 'A' ? 10 : g.operand1Digits[0]);
            tenTimesOther |= g.firstValue == 10 && g.secondValue != 10;
        }
        assertTrue(tenTimesOther);
    }

    @Test
    public void hiddenCellsFollowTheUnknownMode() {
        for (int digits = 1; digits <= 5; digits++) {
            // Type 1 with no hidden operands: operand cells are state 0, every result cell is 1 or
            // 2, and the ones column of the result starts selected with focus on row 3.
            MathPuzzleGenerator plain = new MathPuzzleGenerator(digits, 1, false);
            plain.generateRandom();
            for (int i = 0; i < digits; i++) {
                assertEquals(0, plain.getDigitState(1, i));
                assertEquals(0, plain.getDigitState(2, i));
            }
            for (int i = 0; i <= digits; i++) assertTrue(plain.getDigitState(3, i) >= 1);
            assertEquals(2, plain.getDigitState(3, 0));
            assertEquals(3, plain.focusRow);

            // Type 2 with hidden cells: each operand column has exactly one unknown among its
            // three rows, the carry column of the result is always unknown, and exactly one
            // operand column cell is selected.
            MathPuzzleGenerator hidden = new MathPuzzleGenerator(digits, 2, true);
            hidden.generateRandom();
            int selected = 0;
            for (int i = 0; i < digits; i++) {
                int count = 0;
                for (int row = 1; row <= 3; row++) {
                    int st = hidden.getDigitState(row, i);
                    count += st >= 1 ? 1 : 0;
                    selected += st == 2 ? 1 : 0;
                }
                assertEquals("one unknown per column", 1, count);
            }
            assertTrue(hidden.getDigitState(3, digits) >= 1);
            assertEquals(1, selected);
            assertEquals(2, hidden.getDigitState(hidden.focusRow, hidden.focusCol));
            // revealDigits leaves no unknown cell.
            hidden.revealDigits();
            assertTrue(!hidden.hasUnknowns());
        }
    }
}
