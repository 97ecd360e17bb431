/*
 * Table cell renderer whose only addition maps the three SwingConstants alignment values onto the
 * inherited horizontal alignment, so table code sets column justification with one call.
 */
package melladex;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class SimpleCellRenderer extends DefaultTableCellRenderer {

    /**
     * Any value other than SwingConstants CENTER, LEFT and RIGHT leaves the alignment unchanged.
     */
    public void setJustification(int just) {
        switch (just) {
            case SwingConstants.CENTER:
                setHorizontalAlignment(SwingConstants.CENTER);
                break;
            case SwingConstants.LEFT:
                setHorizontalAlignment(SwingConstants.LEFT);
                break;
            case SwingConstants.RIGHT:
                setHorizontalAlignment(SwingConstants.RIGHT);
                break;
        }
    }

}
