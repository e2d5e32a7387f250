/*
 * Presents one input table as a Swing table, with the data columns first and then one column per
 * results series. The row and column counts are cached by setup. When the table's results-changed
 * observable fires, the counts are refreshed on the event thread and views are told the structure
 * changed, so they rebuild their columns.
 */
package star.fitting.ui;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.fitting.InputTableBase;

class DataTableModel extends AbstractTableModel {

  private InputTableBase _inputTable;
  private int _nrow;
  private int _ncol;
  private int _ncolResults;
  private NeoObserver _observer;

  DataTableModel(InputTableBase table) {
    _inputTable = table;
    _observer = new NeoObserver() {
      public void update(NeoSubject subject, Object arg) {
        SwingUtilities.invokeLater(() -> refresh());
      }
    };
    _inputTable.getResultsChangedObservable().addObserver(_observer);
    setup();
  }

  public NeoObserver observer() {
    return _observer;
  }

  public void finish() {
    _inputTable = null;
  }

  void refresh() {
    setup();
    fireTableStructureChanged();
  }

  /**
   * The counts stay fixed between refreshes, so a results change that adds a series widens the
   * table only after refresh runs on the event thread.
   */
  void setup() {
    _ncol = _inputTable.getData().getNumColumns();
    _nrow = _inputTable.getData().getNumRows();
    _ncolResults = _inputTable.getResults().getNumSeries();
  }

  public int getRowCount() {
    return _nrow;
  }

  public int getColumnCount() {
    return _ncol + _ncolResults;
  }

  public String getColumnName(int col) {
    if (col < _ncol) {
      return _inputTable.getData().getTableColumnLabel(col).toString();
    }
    return _inputTable.getResults().getTableColumnLabel(col - _ncol);
  }

  /**
   * Columns below the data count read the data series, and the rest index into results. For
   * example, with 3 data columns, column 4 reads results series 1.
   */
  public Object getValueAt(int row, int col) {
    if (col < _ncol) {
      return _inputTable.getData().getSeriesData().getSeries(col)[row];
    }
    return _inputTable.getResults().getSeries(col - _ncol)[row];
  }
}
