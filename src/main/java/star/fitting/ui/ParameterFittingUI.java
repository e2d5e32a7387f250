/*
 * Builds and drives the parameter fitting dialog for one fitting model: an editable parameter
 * table on top, one tab per initialised input table holding linear and log charts plus a data
 * grid, and a row of buttons with a progress bar. installUI builds the panel and hooks the
 * dialog's closed event to finish. Each observer created here pushes its work onto the event
 * thread and is recorded, so finish can release them together with the data table models. The
 * execute button switches between starting and interrupting a fit, and the running flag is cleared
 * only when progress reports a negative value.
 */
package star.fitting.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.ParseException;
import java.util.LinkedList;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import star.annotation.Internal;
import star.base.neo.DoubleVector;
import star.base.neo.NeoFormattedTextField;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.DoubleWithUnits;
import star.common.TableData;
import star.common.ui.DoubleWithUnitsField;
import star.fitting.FittingModel;
import star.fitting.InputTableBase;
import star.locale.Localizer;
import star.locale.annotation.StarField;

@Internal
public class ParameterFittingUI extends ComponentUI {

  private JTable _parameterTable;
  private JPanel _panel;
  private JDialog _dialog;
  private FittingModel _model;
  /**
   * Every observer created for this dialog, all finished together when the dialog closes.
   */
  private LinkedList<NeoObserver> _observers;
  /**
   * Data grid models created per input table, each released in finish.
   */
  private LinkedList<DataTableModel> _dataTableModels;

  /**
   * Cell editor around a formatted text field that a subclass installs for each edit. It parses
   * the typed text only when it differs from the formatted form of the current value.
   */
  private class BaseFieldEditor extends AbstractCellEditor implements TableCellEditor {

    private NeoFormattedTextField<?> editorComp = null;

    public BaseFieldEditor() {
      super();
    }

    /**
     * Commits typed text before returning the field's value. Text equal, ignoring case, to the
     * formatted previous value is not parsed again. On a parse failure the error is printed and
     * the field keeps its old value. A parsed value is first written back into the field, so the
     * field's value is always what gets returned.
     */
    public Object getCellEditorValue() {
      if (editorComp != null) {
        Object prevValue = editorComp.getValue();
        String text = editorComp.getText();
        Object value = null;
        try {
          if (text != null) {
            boolean updateValue = true;
            if (prevValue != null) {
              if (text.equalsIgnoreCase(editorComp.getFormatter().valueToString(prevValue))) {
                // Skip parsing when the formatted value has not changed
                updateValue = false;
              }
            }

            if (updateValue) {
              value = editorComp.getFormatter().stringToValue(text);
            }
          }
        } catch (ParseException e) {
          e.printStackTrace();
          value = null;
        }

        if (value != null) {
          @SuppressWarnings("rawtypes")
          NeoFormattedTextField ftf = (NeoFormattedTextField) editorComp;
          ftf.setValue(value);
        }
      }
      // With no field installed, the editor yields null.
      return editorComp == null ? null : editorComp.getValue();
    }

    /**
     * Returns whatever field was last set. Subclasses install a fresh field before delegating
     * here.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      return editorComp;
    }

    protected void setEditorComponent(NeoFormattedTextField<?> editor) {
      editorComp = editor;
    }
  }

  private class DoubleWithUnitsFieldEditor extends BaseFieldEditor {

    private DoubleWithUnitsFieldEditor() {
      super();
    }

    /**
     * Reads the cell through the table rather than the value argument. A cell that is not
     * DoubleWithUnits gets no new field, so the previous field, or null, is returned.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

      Object input = table.getValueAt(row, column);
      if (input instanceof DoubleWithUnits) {
        setEditorComponent(new DoubleWithUnitsField((DoubleWithUnits) input, null) {
          @Override
          protected void processKeyEvent(KeyEvent e) {
            super.processKeyEvent(e);
            // Enter commits the edit at once and then selects all the text, so the next keystroke
            // replaces it.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
              if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
              }
              selectAll();
            }
          }
        });
      }
      return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
  }

  @StarField("Parameters")
  private static final String LABEL_PARAMETERS = Localizer.getField("LABEL_PARAMETERS");

  @StarField("Data")
  private static final String LABEL_DATA = Localizer.getField("LABEL_DATA");

  @StarField("Execute Fit")
  private static final String LABEL_EXECUTE = Localizer.getField("LABEL_EXECUTE");

  @StarField("Stop")
  private static final String LABEL_STOP = Localizer.getField("LABEL_STOP");

  @StarField("Clear Results")
  private static final String LABEL_RESET = Localizer.getField("LABEL_RESET");

  @StarField("Reset Parameters")
  private static final String LABEL_RELOAD = Localizer.getField("LABEL_RELOAD");

  @StarField("Save Parameters")
  private static final String LABEL_SAVE = Localizer.getField("LABEL_SAVE");

  @StarField("Close")
  private static final String LABEL_CLOSE = Localizer.getField("LABEL_CLOSE");

  @StarField("Graph")
  private static final String LABEL_GRAPH = Localizer.getField("LABEL_GRAPH");

  @StarField("Log Graph")
  private static final String LABEL_LOG_GRAPH = Localizer.getField("LABEL_LOG_GRAPH");

  @StarField("Table")
  private static final String LABEL_TABLE = Localizer.getField("LABEL_TABLE");

  /**
   * Only stores the model and dialog; no components exist until installUI runs.
   */
  public ParameterFittingUI(FittingModel model, JDialog dialog) {
    _model = model;
    _dialog = dialog;
    _observers = new LinkedList<NeoObserver>();
    _dataTableModels = new LinkedList<DataTableModel>();
  }

  /**
   * Gets the model this UI is attached to.
   * 
   * @return the FittingModel to which the UI is attached
   */
  public FittingModel model() {
    return _model;
  }

  @Override
  public void installUI(JComponent parent) {
    // The whole panel is built here, so getPanel returns null before installUI.
    _panel = createDialogPanel();

    _dialog.addWindowListener(new WindowListener() {
      @Override
      public void windowActivated(WindowEvent event) {
      }

      @Override
      public void windowClosed(WindowEvent event) {

        // Observers are released only when the dialog is disposed, which is what closeDialog does.
        finish();

      }

      @Override
      public void windowClosing(WindowEvent event) {
      }

      @Override
      public void windowDeactivated(WindowEvent event) {
      }

      @Override
      public void windowDeiconified(WindowEvent event) {
      }

      @Override
      public void windowIconified(WindowEvent event) {
      }

      @Override
      public void windowOpened(WindowEvent event) {
      }

    });

  }

  public JPanel getPanel() {
    return _panel;
  }

  private JPanel createParameterPanel() {

    JPanel parameterPanel = NeoGui.createBorderPanel();

    parameterPanel.setBorder(NeoGui.createTitledBorder(LABEL_PARAMETERS));

    // The model receives this UI to reach the fitting model, and its observer is recorded so
    // finish can release it.
    ParameterTableModel parameterTableModel = new ParameterTableModel(this);
    _observers.add(parameterTableModel.observer());
    _parameterTable = new JTable(parameterTableModel);

    DefaultTableCellRenderer doubleRenderer = new DefaultTableCellRenderer() {
      @Override
      public void setValue(Object value) {
        setText(value.toString());
      }
    };

    _parameterTable.setDefaultRenderer(DoubleWithUnits.class, doubleRenderer);
    _parameterTable.setDefaultEditor(DoubleWithUnits.class, new DoubleWithUnitsFieldEditor());

    Dimension dim = _parameterTable.getPreferredScrollableViewportSize();
    // The viewport shows one row per parameter, up to ten rows. For example, 14 parameters at row
    // height 16 give 160 pixels, and the remaining rows scroll.
    dim.height = _parameterTable.getRowHeight() * Math.min(10, model().getParameters().getObjects().size());
    _parameterTable.setPreferredScrollableViewportSize(dim);
    JScrollPane scrollpane = new JScrollPane(_parameterTable);

    parameterPanel.add(scrollpane, BorderLayout.CENTER);

    return parameterPanel;

  }

  private JPanel createDataPanel() {

    JPanel dataPanel = NeoGui.createBorderPanel();
    dataPanel.setBorder(NeoGui.createTitledBorder(LABEL_DATA));

    JTabbedPane tabs = new JTabbedPane();

    // Tables skipped here get no tab and no observers.
    for (final InputTableBase t : _model.getInputTables().getObjects()) {
      // need to check whether InputTable is properly initialized
      if (t.getData() == null) {
        continue;
      }

      JTabbedPane itabs = new JTabbedPane();

      final JFreeChart chart = createChart(t, false);
      final JFreeChart logChart = createChart(t, true);

      // When results change, both charts get newly built datasets on the event thread.
      NeoObserver o = new NeoObserver() {
        @Override
        public void update(NeoSubject subject, Object arg) {
          SwingUtilities.invokeLater(() -> refresh());
        }

        public void refresh() {
          // both objects in tab must refresh with same dataset
          chart.getXYPlot().setDataset(buildDataSet(t));
          logChart.getXYPlot().setDataset(buildDataSet(t));
        }
      };
      _observers.add(o);
      t.getResultsChangedObservable().addObserver(o);

      // The model's constructor registers its own results observer; recording it here lets finish
      // release it.
      DataTableModel dataTableModel = new DataTableModel(t);
      _dataTableModels.add(dataTableModel);
      _observers.add(dataTableModel.observer());

      final JTable table = new JTable(dataTableModel) {
        @Override
        public boolean getScrollableTracksViewportWidth() {
          // Auto-resize is off, so the table fills the viewport only while its columns are
          // narrower than the view. Otherwise it keeps its width and the horizontal scrollbar
          // appears.
          return getPreferredSize().width < getParent().getWidth();
        }
      };

      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      JScrollPane pane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      itabs.addTab(LABEL_GRAPH, new ChartPanel(chart));
      itabs.addTab(LABEL_LOG_GRAPH, new ChartPanel(logChart));
      itabs.addTab(LABEL_TABLE, pane);

      // Outer tab per input table, titled with the table's presentation name.
      tabs.addTab(t.getPresentationName(), itabs);

    }
    dataPanel.add(tabs, BorderLayout.CENTER);

    return dataPanel;

  }

  /**
   * Shared with the progress observer and performFit, which switch the controls between idle and
   * running.
   */
  private JProgressBar _progressBar = null;
  private JButton _performFitButton = null;
  private JButton[] _buttons = null;

  private JPanel createButtonPanel() {

    // The execute button is kept out of _buttons because it stays enabled as the stop control
    // during a fit.
    JButton performFitButton = _performFitButton = new JButton(LABEL_EXECUTE);
    JButton resetFitButton = new JButton(LABEL_RESET);
    JButton storeFitButton = new JButton(LABEL_SAVE);
    JButton closeButton = new JButton(LABEL_CLOSE);
    JButton resetParametersButton = new JButton(LABEL_RELOAD);

    // Every button except execute; these are enabled and disabled as one group.
    _buttons = new JButton[] { resetFitButton, storeFitButton, closeButton, resetParametersButton };

    performFitButton.addActionListener(e -> performFit());
    resetFitButton.addActionListener(e -> resetFit());
    resetParametersButton.addActionListener(e -> resetParameters());
    storeFitButton.addActionListener(e -> storeFit());
    closeButton.addActionListener(e -> closeDialog());

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(performFitButton);
    buttonPanel.add(resetFitButton);
    buttonPanel.add(storeFitButton);
    buttonPanel.add(resetParametersButton);
    buttonPanel.add(closeButton);

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(buttonPanel, BorderLayout.PAGE_START);

    // A range of 0 to 1000 lets a fractional progress value show in tenths of a percent. The bar
    // stays hidden until progress arrives.
    JProgressBar bar = _progressBar = new JProgressBar(0, 1000);
    bar.setValue(0);
    bar.setStringPainted(true);
    bar.setVisible(false);

    panel.add(bar, BorderLayout.PAGE_END);

    return panel;
  }

  /**
   * True from a started fit until progress reports a negative value; it decides whether execute
   * starts a fit or interrupts one.
   */
  private boolean _running = false;

  private void attachProgressObserver() {

    // Progress arrives as a Double. Zero or more means a fit is running with that fraction done; a
    // negative value means it has ended.
    NeoObserver o = new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) {
        SwingUtilities.invokeLater(() -> refresh(arg));
      }

      public void refresh(Object arg) {
        Double value = (Double) arg;
        if (value >= 0) {
          _progressBar.setVisible(true);
          _performFitButton.setLabel(LABEL_STOP);
          _performFitButton.setEnabled(true);
          for (JButton b : _buttons) {
            b.setEnabled(false);
          }
          // For example, 0.25 sets the bar to 250 of 1000, with execute relabelled as an enabled
          // stop button and the other buttons disabled.
          _progressBar.setValue((int) (value * _progressBar.getMaximum()));
        } else {
          // When a fit ends, the bar is hidden, the execute label is restored, all buttons are
          // re-enabled and the running flag is cleared.
          _progressBar.setVisible(false);
          _performFitButton.setLabel(LABEL_EXECUTE);
          for (JButton b : _buttons) {
            b.setEnabled(true);
          }
          _performFitButton.setEnabled(true);
          _running = false;
        }

      };
    };

    _observers.add(o);
    _model.getProgressChangedObservable().addObserver(o);

  }

  private JPanel createDialogPanel() {

    JPanel topPanel = NeoGui.createBorderPanel();

    topPanel.add(createParameterPanel(), BorderLayout.PAGE_START);

    topPanel.add(createDataPanel(), BorderLayout.CENTER);

    topPanel.add(createButtonPanel(), BorderLayout.PAGE_END);

    topPanel.setBorder(NeoGui.createDialogContentBorder());

    // Attached last because the observer uses the bar and button fields that createButtonPanel
    // sets.
    attachProgressObserver();

    return topPanel;

  }

  /**
   * Data column 0 is the shared x axis. Each further data column becomes one series, and then each
   * results series is plotted against the same x values, walked to the results series' own length.
   * For example, data columns x, a, b with one results series r give series a, b, r in that order.
   */
  private XYSeriesCollection buildDataSet(InputTableBase inputTable) {
    TableData table = inputTable.getData().getSeriesData();

    XYSeriesCollection series = new XYSeriesCollection();

    // Data series
    for (int col = 1; col != table.getNumSeries(); col++) {
      XYSeries data = new XYSeries(inputTable.getData().getTableColumnLabel(col).toString());
      DoubleVector x = table.getSeriesObject(0);
      DoubleVector y = table.getSeriesObject(col);
      for (int i = 0; i != table.getLength(); i++) {
        data.add(x.get(i), y.get(i));
      }
      series.addSeries(data);
    }

    // Results series
    InputTableBase.Results results = inputTable.getResults();
    for (int col = 0; col != results.getNumSeries(); col++) {
      XYSeries data = new XYSeries(results.getTableColumnLabel(col));
      DoubleVector x = table.getSeriesObject(0);
      double[] y = results.getSeries(col);
      for (int i = 0; i != y.length; i++) {
        data.add((Number) x.get(i), y[i]);
      }
      series.addSeries(data);
    }

    return series;

  }

  private JFreeChart createChart(InputTableBase inputTable, boolean log) {

    // The y axis title joins the labels of every data column after the x column, separated by
    // spaces.
    String xlabel = inputTable.getData().getTableColumnLabel(0).toString();
    // appending all data Y labels
    String ylabel = inputTable.getData().getTableColumnLabel(1).toString();
    for (int col = 2; col < inputTable.getData().getSeriesData().getNumSeries(); col++) {
      ylabel += " " + inputTable.getData().getTableColumnLabel(col).toString();
    }

    // Untitled vertical line chart with a legend, no tooltips and no URLs.
    JFreeChart chart = ChartFactory.createXYLineChart("", xlabel, ylabel, buildDataSet(inputTable), PlotOrientation.VERTICAL,
        true, false, false);

    XYPlot plot = chart.getXYPlot();

    if (log) {
      // The log variant replaces both axes. Only the y axis sets the allow-negatives flag; the x
      // axis keeps the default behaviour.
      LogarithmicAxis xAxis = new LogarithmicAxis(xlabel);
      LogarithmicAxis yAxis = new LogarithmicAxis(ylabel);
      yAxis.setAllowNegativesFlag(true);
      plot.setDomainAxis(xAxis);
      plot.setRangeAxis(yAxis);
    }

    return chart;

  }

  private void performFit() {
    if (_running) {
      // While a fit runs, the same button interrupts it. The progress observer later resets the
      // controls when it sees the negative end value.
      _model.interruptFit();
    } else {

      for (JButton b : _buttons) {
        b.setEnabled(false);
      }
      _performFitButton.setEnabled(false);
      // Controls stay disabled until progress reports; the returned flag records whether a fit
      // actually started. When a check refused it no progress comes, so they are enabled here.
      _running = _model.updateFit();
      if (!_running) {
        for (JButton b : _buttons) {
          b.setEnabled(true);
        }
        _performFitButton.setEnabled(true);
      }
    }

  }

  /**
   * The Clear Results, Save Parameters and Reset Parameters buttons each make one call on the
   * model.
   */
  private void resetFit() {
    _model.undoFit();
  }

  private void storeFit() {
    _model.storeFit();
  }

  private void resetParameters() {
    _model.resetParameters();
  }

  /**
   * Detaches every recorded observer, drops the data table models' table references and clears the
   * model, ending this UI's use of the model.
   */
  private void finish() {

    for (NeoObserver o : _observers) {
      o.finish();
    }
    for (DataTableModel m : _dataTableModels) {
      m.finish();
    }
    _observers.clear();
    _model = null;
  }

  private void closeDialog() {
    // Disposing the dialog fires windowClosed, which runs finish.
    _dialog.dispose();

  }

}
