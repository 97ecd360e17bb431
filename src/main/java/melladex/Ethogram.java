/*
 * Turns timed key events into a string with one character per time step: the letter of an event
 * that fell in that step, or '.' if none. Events of all keys are merged into one list sorted by
 * time, built once and cached, and the steps are then walked in order with a single index into
 * that list. The result is shifted by the pad and broken into lines.
 */
package melladex;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.ListIterator;

public class Ethogram {
    EthoKey[] eKey;
    public boolean warning = false;

    public String constructEthoString(KeyBase[] keyBase, KeyDurationBase[] keyDurBase,
                                      double runTime, double increment, int lineLength, int pad) {
        warning = false;
        if (keyBase == null || runTime < 0 || increment < .001) return null;
        int lines = 0;
        StringBuffer out = new StringBuffer();
        if (pad > 0) {
            for (int i = 0; i < pad; i++)
                out.append(' ');
        }
        // The merged list is built only on the first call; later calls reuse it and ignore the key
        // arrays passed in.
        if (eKey == null) {
            makeEthoKeyBase(keyBase, keyDurBase);
        }
        double last = 0;
        int index = 0;
        // Steps end at increment, 2×increment, and so on while below runTime, so runTime 3.5 with
        // increment 1 gives three characters. Each step covers [last, counter), and at most one
        // event is printed per step.
        for (double counter = increment; counter < runTime; counter += increment) {
            boolean match = false;
            if (index < eKey.length) {
                // Events left behind by an earlier step are skipped and set warning: with 'a' at
                // 0.2 s, 'b' at 0.7 s, a 1 s step and runTime 2.5, 'a' fills the first step, 'b'
                // is skipped in the second, giving "a.".
                while (index < eKey.length && eKey[index].time < last) {
                    index++;
                    warning = true;
                }
                if (index < eKey.length && eKey[index].time < counter) {
                    out.append(eKey[index++].ethoLet);
                    match = true;
                }
            }
            if (!match) {
                out.append('.');
            }
            last = counter;
        }

        if (pad < 0 && Math.abs(pad) < out.length()) {
            out.delete(0, -pad);
        }
        if (lineLength > 0) {
            // The step is lineLength + 1 because each inserted newline shifts the rest: length 3
            // on "abcdefg" inserts at 3 and 7, giving abc, def and g. A full last line gets no
            // trailing newline.
            for (int i = lineLength; i < out.length(); i += lineLength + 1) {
                out.insert(i, '\n');
            }
        }
        return out.toString();
    }

    private void makeEthoKeyBase(KeyBase[] keyBase, KeyDurationBase[] keyDurBase) {
        LinkedList eKeyList = new LinkedList();
        for (int i = 0; i < keyBase.length; i++) {
            char c = keyBase[i].getEthoLetter();
            for (ListIterator lit = keyBase[i].getKeyTimeList().listIterator(); lit.hasNext();) {
                eKeyList.addLast(new EthoKey(c, ((Double) lit.next()).doubleValue()));
            }
        }
        if (keyDurBase != null) {
            for (int i = 0; i < keyDurBase.length; i++) {
                char d = keyDurBase[i].getDownEthoLetter();
                for (ListIterator lit = keyDurBase[i].getKeyDownList().listIterator(); lit.hasNext();) {
                    eKeyList.addLast(new EthoKey(d, ((Double) lit.next()).doubleValue()));
                }
                char u = keyDurBase[i].getUpEthoLetter();
                for (ListIterator lit = keyDurBase[i].getKeyUpList().listIterator(); lit.hasNext();) {
                    eKeyList.addLast(new EthoKey(u, ((Double) lit.next()).doubleValue()));
                }
            }
        }
        eKey = (EthoKey[]) eKeyList.toArray(new EthoKey[0]);
        // Arrays.sort on objects is stable, so events with equal times keep the order they were
        // added: plain keys first, then each duration key's down and up times.
        Arrays.sort(eKey, new EthoKeyComparator());
    }

    static class EthoKey {
        char ethoLet;
        double time;

        public EthoKey(char c, double t) {
            ethoLet = c;
            time = t;
        }
    }

    static class EthoKeyComparator implements Comparator {
        public int compare(Object x, Object y) {
            if (((EthoKey) x).time < ((EthoKey) y).time) {
                return -1;
            }
            if (((EthoKey) x).time > ((EthoKey) y).time) {
                return 1;
            }
            return 0;
        }
    }
}
