/*
 * Builds the calculation classes directly from event times, with no window or file, and compares
 * their results with numbers worked out by hand. Standard deviations are sample deviations,
 * divided by n − 1, and -1 marks a result with too few events behind it. The Ethogram cases check
 * the letter string, the shared-step warning and what later calls on the same Ethogram reuse.
 */
package melladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;

import org.junit.Test;

/**
 * Means and standard deviations of the key bases, and the ethogram's steps, with the branches for
 * too few events.
 */
public class CalculationRulesTest
{
  static final double E = 1e-9;

  static LinkedList list(double[] d)
  {
    LinkedList l = new LinkedList();
    for (int i = 0; i < d.length; i++)
    {
      l.add(new Double(d[i]));
    }
    return l;
  }

  /** a key as FileData builds one from a saved assay */
  static KeyBase key(String entry, double[] times)
  {
    KeyBase kb = new KeyBase(0);
    kb.setEntry(entry);
    // Without this a key is left out of the calculations: off, below, has two events yet its mean
    // stays -1.
    kb.setDoCalcs(true);
    for (int i = 0; i < times.length; i++)
    {
      kb.addEventTime(times[i]);
    }
    return kb;
  }

  @Test
  public void keyBaseIntervals()
  {
    KeyBase kb = key("walk", new double[] {1, 3, 6});
    kb.doAllCalculations();
    // Intervals 2 and 3: mean 2.5, deviations ±0.5, so SD = √((0.25 + 0.25)/1) = √0.5.
    assertEquals(2.5, kb.getMean(), E);
    assertEquals(Math.sqrt(0.5), kb.getStandardDev(), E);
    assertEquals(list(new double[] {2, 3}), kb.getIntervalList());

    // one interval: a mean, no deviation
    kb.removeLast();
    kb.doAllCalculations();
    assertEquals(2, kb.getMean(), E);
    // too few events: both are marked unavailable
    kb.removeLast();
    kb.doAllCalculations();
    assertEquals(-1, kb.getMean(), E);
    assertEquals(-1, kb.getStandardDev(), E);

    KeyBase off = new KeyBase(0);
    off.addEventTime(1);
    off.addEventTime(2);
    off.doAllCalculations();
    assertEquals(-1, off.getMean(), E);
  }

  @Test
  public void keyDurationHoldTimes()
  {
    KeyDurationBase kd = new KeyDurationBase(0);
    kd.setDoCalcs(true);
    kd.addDownEventTime(1);
    kd.addUpEventTime(2);
    kd.doAllCalculations();
    // One hold of 1 s gives a mean but no SD; adding the 3 s hold gives mean 2, total 4 and SD
    // √((1 + 1)/1) = √2.
    assertEquals(1, kd.getMean(), E);
    assertEquals(-1, kd.getStandardDev(), E);

    kd.addDownEventTime(4);
    kd.addUpEventTime(7);
    kd.doAllCalculations();
    assertEquals(2, kd.getMean(), E);
    assertEquals(4, kd.getTotalDownTime(), E);
    assertEquals(Math.sqrt(2), kd.getStandardDev(), E);

    // a key still held has a press without a release: nothing is recalculated
    kd.reset();
    kd.addDownEventTime(1);
    kd.doAllCalculations();
    assertEquals(-1, kd.getMean(), E);
  }

  @Test
  public void keyRelateMeasuresFromTheLastFirstKeyToTheNextSecond()
  {
    KeyBase a = key("a", new double[] {1, 2, 5, 9});
    KeyBase b = key("b", new double[] {3, 6, 7});
    KeyRelate kr = new KeyRelate(a, b);
    kr.doCalculations();
    // Each b measures from the latest a before it that was not used yet: 2→3 and 5→6 give 1 and 1;
    // b at 7 has no new a after 5, so it is skipped.
    assertEquals(2, kr.getNumber());
    assertEquals(1, kr.getInterval(0), E);
    assertEquals(1, kr.getInterval(1), E);
    assertEquals(1, kr.getMean(), E);
    assertEquals(0, kr.getStandardDev(), E); // two equal intervals

    KeyRelate three = new KeyRelate(key("a", new double[] {0, 4, 10}),
                                    key("b", new double[] {1, 6, 13}));
    three.doCalculations();
    // Intervals 1, 2 and 3: mean 2, SD √((1 + 0 + 1)/2) = 1.
    assertEquals(2, three.getMean(), E);
    assertEquals(1, three.getStandardDev(), E);

    KeyRelate back = new KeyRelate(b, a);
    back.doCalculations();
    // Reversed, b at 3 pairs with a at 5 and b at 7 with a at 9, both 2 apart; b at 6 gives way to
    // the later b at 7.
    assertEquals(2, back.getNumber());
    assertEquals(2, back.getMean(), E);
    KeyRelate empty = new KeyRelate(key("a", new double[] {4}), key("b", new double[0]));
    empty.doCalculations();
    // With no second-key events there is no interval, so the count is 0 and the mean -1.
    assertEquals(0, empty.getNumber());
    assertEquals(-1, empty.getMean(), E);
  }

  @Test
  public void multiAssayTotalsPoolTheFiles()
  {
    MultiAssayKeyBase total = new MultiAssayKeyBase();
    total.setValues(new LinkedList[] {list(new double[] {2, 3}), null, list(new double[] {3})});
    total.doCalculations();
    // The null file is skipped and the values 2, 3 and 3 are pooled: mean 8/3, SD √(1/3).
    assertEquals(3, total.getNumber());
    assertEquals(8.0 / 3, total.getMean(), E);
    assertEquals(Math.sqrt(1.0 / 3), total.getStandardDev(), E);

    total.setValues(new LinkedList[] {list(new double[] {2})});
    total.doCalculations();
    assertEquals(-1, total.getMean(), E); // one interval is too few

    MultiAssayDownKeyBase down = new MultiAssayDownKeyBase();
    down.setValues(new LinkedList[] {list(new double[] {1}), list(new double[] {3, 5})});
    down.doCalculations();
    // Holds 1, 3 and 5 pooled: total 9, mean 3, SD √((4 + 0 + 4)/2) = 2.
    assertEquals(3, down.getNumber());
    assertEquals(9, down.getTotalDown(), E);
    assertEquals(3, down.getMean(), E);
    assertEquals(2, down.getStandardDev(), E);

    down.setValues(new LinkedList[] {null});
    down.doCalculations();
    assertEquals(-1, down.getMean(), E);
  }

  @Test
  public void ethogramStepsAndWarning()
  {
    KeyBase walk = new KeyBase(0);
    walk.setEthoLetter('w');
    walk.addEventTime(1);
    walk.addEventTime(1.5);
    walk.addEventTime(4.2);
    KeyBase rest = new KeyBase(1);
    rest.setEthoLetter('r');
    rest.addEventTime(2.5);
    KeyDurationBase hold = new KeyDurationBase(0);
    hold.setDownEthoLetter('x');
    hold.setUpEthoLetter('y');
    hold.addDownEventTime(5.5);
    hold.addUpEventTime(6.5);

    Ethogram e = new Ethogram();
    // With 1 s steps: walk at 1 and 4.2 falls in steps 1 and 4, rest at 2.5 in step 2, and the
    // hold's down and up letters in steps 5 and 6; walk at 1.5 is dropped.
    assertEquals(".wr.wxy", e.constructEthoString(new KeyBase[] {walk, rest},
        new KeyDurationBase[] {hold}, 7.5, 1, 0, 0));
    assertTrue(e.warning); // walk at 1.5 shares a step with walk at 1
    // later calls reuse the events of the first
    assertEquals(".wr\n.wx\ny", e.constructEthoString(new KeyBase[0], null, 7.5, 1, 3, 0));
    // With 2 s steps the string starts with walk's step, which a pad of -1 removes.
    assertEquals("rw", e.constructEthoString(new KeyBase[0], null, 7.5, 2, 0, -1));

    Ethogram apart = new Ethogram();
    apart.constructEthoString(new KeyBase[] {rest}, null, 7.5, 1, 0, 0);
    assertFalse(apart.warning);
    // An increment of 0.0001 s gives null instead of a string.
    assertNull(apart.constructEthoString(new KeyBase[] {rest}, null, 7.5, 0.0001, 0, 0));
  }
}
