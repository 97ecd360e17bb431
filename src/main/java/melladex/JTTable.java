package melladex;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
  *  Extension to JTable with added functions to do global and column
  *  based cell renderer justification and preferred column widths
  */
public class JTTable extends JTable {

  public JTTable ()
  {
    super();
  }

  public JTTable (TableModel tm)
  {
    super(tm);
  }

  /**
    *  Method to set the justification of all the columns
    *  @param tcr The justified TableCellRenderer
    */
  public void setGlobalCellRenderer (TableCellRenderer tcr) {
    TableColumnModel tcm = getColumnModel();
    if (tcm == null)
      return;

    // Every column receives the same renderer instance, so a later change to it affects all of
    // them. Columns added afterwards are not covered.
    for (int i = 0; i < tcm.getColumnCount(); i++)
      tcm.getColumn(i).setCellRenderer(tcr);
  }

  /**
    *  Method to set the justification of a particular columns contents
    *  @param column The column whose justification we wish to
                     change
    *  @param justification Should be DefaultTableCellRenderer.LEFT for left justification
                            DefalultTableCellRenderer.CENTER for centered or
                            DefaultTableCellRenderer.RIGHT for right justification
    */
  public void setColumnJustification (int column, int justification) {
    TableColumnModel tcm = getColumnModel();
    if (tcm == null)
      return;

    if (column < 0 || column >= tcm.getColumnCount())
      return;

    // Only a missing renderer, or one whose class is exactly DefaultTableCellRenderer, is changed.
    // Subclasses and other renderers are left alone, and nothing reports it.
    TableCellRenderer tcr = tcm.getColumn(column).getCellRenderer();
    DefaultTableCellRenderer dcr;
    // With no renderer of its own, a column uses the table default. A new renderer is created just
    // for this column, so other columns are not affected.
    if (tcr == null)
      dcr = new DefaultTableCellRenderer();
    else if (tcr.getClass() == DefaultTableCellRenderer.class)
      dcr = (DefaultTableCellRenderer)tcr;
    else
      return;

    // Expects SwingConstants.LEFT, CENTER or RIGHT, which DefaultTableCellRenderer inherits.
    dcr.setHorizontalAlignment(justification);
    tcm.getColumn(column).setCellRenderer(dcr);
  }

  /**
    *  Method to set the justification of a particular columns header
    *  @param column The column whose justification we wish to
                     change
    *  @param justification Should be DefaultTableCellRenderer.LEFT for left justification
                            DefalultTableCellRenderer.CENTER for centered or
                            DefaultTableCellRenderer.RIGHT for right justification
    */
  public void setHeaderJustification  (int column, int justification) {
    TableColumn tc = getColumnModel().getColumn(column);
    if (tc == null)
      return;

    if (column < 0 || column >= getColumnModel().getColumnCount())
      return;

    TableCellRenderer tcr = tc.getHeaderRenderer();
    DefaultTableCellRenderer dcr;

    if (tcr == null)
      dcr = new DefaultTableCellRenderer();
    else if (tcr.getClass() == DefaultTableCellRenderer.class)
      dcr = (DefaultTableCellRenderer)tcr;
    else
      return;

    dcr.setHorizontalAlignment(justification);
    tc.setHeaderRenderer(dcr);
  }

  /**
    *  Method to set the justification of all the columns within a specified range
    *  @param start first column to be justified
    *  @param end last column to be justified
    *  @param justification Should be DefaultTableCellRenderer.LEFT for left justification
                            DefalultTableCellRenderer.CENTER for centered or
                            DefaultTableCellRenderer.RIGHT for right justification
    */
  public void setColumnRangeJustification (int start, int end, int justification) {
     // Both ends are inclusive: (1, 3) changes columns 1, 2 and 3. Passing start equal to end does
     // nothing, so a single column needs setColumnJustification.
     if (end <= start)
       return;

    for (int i=start ; i <= end ; i++)
      setColumnJustification(i, justification);
  }

  /**
    *  Method to set the preferred width for a particular column
    *  @param columnIndex The column whose width we wish to change
    *  @param width Desired width
    */
  public  void setPreferredColumnWidth (int columnIndex, int width)
  {
    TableColumnModel tcm = getColumnModel();
    if (tcm == null)
      return;

    if (columnIndex < 0 || columnIndex >= tcm.getColumnCount())
      return;

    // Widths below 1 are ignored, and the column keeps its current width.
    if (width < 1)
      return;

    tcm.getColumn(columnIndex).setPreferredWidth(width);
  }
}
