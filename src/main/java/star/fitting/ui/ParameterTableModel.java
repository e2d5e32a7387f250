/*
 * Swing table model that shows the fitting model's parameters, one row per parameter and seven
 * columns for name, context, active flag, value, minimum, maximum and sensitivity. Cells are read
 * from and written straight to the Parameter objects reached through the UI's model, so the table
 * keeps no copy of its own. The constructor registers an observer on the parameters'
 * values-changed observable, and each notification redraws the whole table; observer() hands that
 * observer to callers.
 */
package star.fitting.ui;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.DoubleWithUnits;
import star.fitting.Parameter;
import star.locale.Localizer;
import star.locale.annotation.StarField;

class ParameterTableModel extends AbstractTableModel {
@StarField("Parameter")
  private static final String LABEL_PARAMETER = Localizer.getField("LABEL_PARAMETER");

  @StarField("Material Property")
  private static final String LABEL_PROPERTY = Localizer.getField("LABEL_PROPERTY");

  @StarField("Active")
  private static final String LABEL_ACTIVE = Localizer.getField("LABEL_ACTIVE");

  @StarField("Value")
  private static final String LABEL_VALUE = Localizer.getField("LABEL_VALUE");

  @StarField("Minimum")
  private static final String LABEL_MINIMUM = Localizer.getField("LABEL_MINIMUM");

  @StarField("Maximum")
  private static final String LABEL_MAXIMUM = Localizer.getField("LABEL_MAXIMUM");

  @StarField("Sensitivity")
  private static final String LABEL_SENSITIVITY = Localizer.getField("LABEL_SENSITIVITY");

  /**
   * The order here must match the column indices hard-coded in getColumnClass, getValueAt,
   * setValueAt and isCellEditable, or headers and cells will disagree.
   */
  private String[] columnNames = new String[] {
    LABEL_PARAMETER,
    LABEL_PROPERTY,
    LABEL_ACTIVE,
    LABEL_VALUE,
    LABEL_MINIMUM,
    LABEL_MAXIMUM,
    LABEL_SENSITIVITY
  };

  private NeoObserver _observer;

  private ParameterFittingUI _ui;

  public ParameterTableModel(ParameterFittingUI ui) {
    _ui = ui;

    _observer =
      new NeoObserver() {
        @Override
        public void update(NeoSubject subject, Object arg) {
          // invokeLater queues the refresh on the Swing event thread, whichever thread calls
          // update.
          SwingUtilities.invokeLater(
            new Runnable () {
              public void run() {
                fireTableDataChanged();
              }
            }
          );
        }
      };

    _ui.model().getParameters().getValuesChangedObservable().addObserver(_observer);
  }

  public NeoObserver observer() {
    return _observer;
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    return _ui.model().getParameters().getObjects().size();
  }

  @Override
  public String getColumnName(int col) {
    return columnNames[col];
  }
  @Override
  public Class getColumnClass(int col) {
    // Column 6 is String because getValueAt returns the sensitivity as formatted text; the default
    // branch covers columns 3 to 5.
    switch (col) {
      case 0:
      case 1:
        return String.class;
        
      case 2:
        return Boolean.class;
        
      case 6:
        return String.class;
        
      default:
        return DoubleWithUnits.class;
    }
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    // Rows index the sorted array, while getRowCount uses getObjects().size(), so the two
    // collections must stay the same length.
    Parameter p = _ui.model().getParameters().getSortedParameters()[rowIndex];

    switch (columnIndex) {
      case 0:
        return p.getName();
      case 1:
        return p.getContext();
      case 2:
        return p.getActive();
      case 3:
        return p.getValue();
      case 4:
        return p.getMinValue();
      case 5:
        return p.getMaxValue();
      case 6:
        // One significant digit, e.g. a sensitivity of 0.0345 is shown as "0.03".
        return String.format("%1.1g", p.getSensitivity());
      default:
        return null;
    }
  }

  /**
   * The value must be a DoubleWithUnits, as declared for columns 3 to 5; only the SI number is
   * kept and the units are dropped.
   */
  private double toSI(Object value) {
      return ((DoubleWithUnits) value).getSIValue();
  }
  
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    Parameter p = _ui.model().getParameters().getSortedParameters()[rowIndex];

    switch (columnIndex) {
      // Only columns 2 to 5 are written, matching isCellEditable; other columns fall through and
      // change nothing.
      case 2:
        p.setActive((Boolean)aValue);
        break;
      case 3:
        p.setValue(toSI(aValue));
        break;
      case 4:
        p.setMinValue(toSI(aValue));
        break;
      case 5:
        p.setMaxValue(toSI(aValue));
        break;
      default:
        break;
    }
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Columns 0, 1 and 6 (name, context, sensitivity) are read-only.
    return columnIndex > 1 && columnIndex != 6;
  }
}
