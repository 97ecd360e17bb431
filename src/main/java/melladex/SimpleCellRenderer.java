package melladex;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class SimpleCellRenderer extends DefaultTableCellRenderer {

    /**
     * The accepted values equal SwingConstants CENTER, LEFT and RIGHT; any other value leaves the
     * alignment unchanged.
     */
    public void setJustification(int just) {
        switch (just) {
            case 0:
                setHorizontalAlignment(SwingConstants.CENTER);
                break;
            case 2:
                setHorizontalAlignment(SwingConstants.LEFT);
                break;
            case 4:
                setHorizontalAlignment(SwingConstants.RIGHT);
                break;
        }
    }

}
