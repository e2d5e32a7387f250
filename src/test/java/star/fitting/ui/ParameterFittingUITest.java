/*
 * Drives the Fitting Tool dialog as a person would. Each test builds a simulation from a CSV of
 * four points on a straight line, opens the dialog through the action of a FittingModelNode, and
 * then clicks buttons and edits cells on the event thread. It checks the parameters, tables,
 * chart, progress, observers and journal that result. The helpers find the parameter table and the
 * data table by their table model classes, and awaitFitEnd treats a fit as over once "Execute Fit"
 * is back and "Close" is enabled. tearDown disposes the dialog so a failed test leaves no window
 * for the next test's search.
 */
package star.fitting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static star.fitting.Gui.await;
import static star.fitting.Gui.button;
import static star.fitting.Gui.find;
import static star.fitting.Gui.onEdt;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.ui.DoubleWithUnitsField;
import star.coremodule.Main;
import star.fitting.FittingModel;
import star.fitting.Gui;
import star.fitting.InputTableBase;
import star.fitting.Parameter;

public class ParameterFittingUITest {
  private FittingModel model;
  private JDialog dialog;

  @Before
  public void setUp() throws Exception {
    // y = 2 + 3 x
    model = Main.createSimulation(Gui.csv("x, y\n1, 5\n2, 8\n3, 11\n4, 14\n").getPath());
  }

  @After
  public void tearDown() {
    if (dialog != null) {
      dialog.dispose();
    }
  }

  /** Opens the Fitting Tool as the model node's menu does. */
  private void open() throws Exception {
    FittingModelNode node = new FittingModelNode(model);
    // invokeLater leaves the test thread free to poll for the dialog even if opening it blocks the
    // event thread.
    SwingUtilities.invokeLater(() -> SystemAction.get(ShowFittingUIAction.class).createContextAwareInstance(Lookups.singleton(node))
        .actionPerformed(new ActionEvent(node, ActionEvent.ACTION_PERFORMED, "")));
    dialog = Gui.dialog("Material Parameter Fitting");
  }

  private void click(String text) throws Exception {
    onEdt(() -> {
      // If no button has that text, button returns null and this call throws inside onEdt.
      button(dialog, text).doClick();
      return null;
    });
  }

  private void fit() throws Exception {
    click("Execute Fit");
    awaitFitEnd();
  }

  private void awaitFitEnd() throws Exception {
    // While a fit runs, "Stop" takes the place of "Execute Fit" and "Close" is disabled, as
    // executeFitFitsTheDataAndShowsTheResults shows, so both must change back.
    await(() -> button(dialog, "Execute Fit") != null && button(dialog, "Close").isEnabled());
  }

  private JTable table(int index) {
    // Index 0 gives the parameter table; any other index gives the first data table in depth-first
    // order.
    return find(dialog, JTable.class, t -> index == 0 ? t.getModel() instanceof ParameterTableModel : t.getModel() instanceof DataTableModel);
  }

  private Parameter parameter(int row) {
    // Table rows follow this sorted order, so row 0 is a and row 1 is b.
    return model.getParameters().getSortedParameters()[row];
  }

  @Test
  public void opensWithRefreshedParametersAndTabsForEachInputTableWithData() throws Exception {
    // This second input table has no data, and the single tab shown means only tables with data
    // get one.
    model.getInputTables().createInputTable();
    open();
    JTable parameters = table(0);
    assertEquals(2, parameters.getRowCount());
    assertEquals("Constant a", parameters.getValueAt(0, 0));
    assertEquals("Dynamic Viscosity", parameters.getValueAt(1, 1));
    // Column 3 holds the value with its units; a starts at 1.0 Pa-s.
    assertEquals("1.0 Pa-s", parameters.getValueAt(0, 3).toString());
    JTabbedPane tabs = onEdt(() -> find(dialog, JTabbedPane.class, t -> true));
    assertEquals(1, tabs.getTabCount());
    assertEquals("Input Table 1", tabs.getTitleAt(0));
    JTabbedPane views = (JTabbedPane) tabs.getComponentAt(0);
    assertEquals(Arrays.asList("Graph", "Log Graph", "Table"), Arrays.asList(views.getTitleAt(0), views.getTitleAt(1), views.getTitleAt(2)));
    // Before any fit, the data table has just its x and y columns.
    assertEquals(2, table(1).getColumnCount());
  }

  @Test
  public void editsParametersThroughTheTable() throws Exception {
    open();
    JTable parameters = table(0);
    // Column 3 is the value and column 4 the minimum; text is typed and committed with Enter as a
    // user would, and "-2 Pa-s" shows that units are accepted.
    for (int column = 3; column <= 4; column++) {
      int col = column;
      onEdt(() -> {
        parameters.editCellAt(0, col);
        DoubleWithUnitsField field = (DoubleWithUnitsField) parameters.getEditorComponent();
        field.setText(col == 3 ? "4.5" : "-2 Pa-s");
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        return null;
      });
    }
    onEdt(() -> {
      // Column 2 is the Active flag; clearing it for row 1 deactivates b.
      parameters.setValueAt(false, 1, 2);
      return null;
    });
    // Enter has ended the editing of the last cell, so no editor is left open.
    assertFalse(parameters.isEditing());
    assertEquals(4.5, parameter(0).getValue().getSIValue(), 0);
    assertEquals(-2, parameter(0).getMinValue().getSIValue(), 0);
    assertFalse(parameter(1).getActive());
  }

  @Test
  public void executeFitFitsTheDataAndShowsTheResults() throws Exception {
    open();
    click("Execute Fit");
    // While the fit runs, Stop is there and the progress bar is visible.
    await(() -> button(dialog, "Stop") != null && find(dialog, JProgressBar.class, b -> true).isVisible());
    assertFalse(button(dialog, "Close").isEnabled());
    awaitFitEnd();

    // The points lie exactly on a line, so the fit must recover intercept 2 and slope 3 to within
    // 1e-9.
    assertEquals(2, parameter(0).getValue().getSIValue(), 1e-9);
    assertEquals(3, parameter(1).getValue().getSIValue(), 1e-9);
    assertNotEquals("0", table(0).getValueAt(1, 6));
    JTable data = table(1);
    // The result column is added after the fit ends, so its arrival is awaited.
    await(() -> data.getColumnCount() == 3);
    assertEquals("Result 1", data.getColumnName(2));
    // Row 3 is x = 4, so the fitted value is 2 + 3 * 4 = 14.
    assertEquals(14, (double) data.getValueAt(3, 2), 1e-9);
    assertEquals(2, onEdt(() -> find(dialog, ChartPanel.class, p -> true).getChart().getXYPlot().getDataset().getSeriesCount()).intValue());
  }

  @Test
  public void aRefusedFitLeavesTheDialogUsable() throws Exception {
    open();
    // Equal bounds make the fit be refused with an "Invalid Bounds" message.
    parameter(0).setMinValue(5);
    parameter(0).setMaxValue(5);
    // invokeLater, because the modal message would block an invokeAndWait until closeMessage below
    // disposes it.
    SwingUtilities.invokeLater(() -> button(dialog, "Execute Fit").doClick());
    Gui.closeMessage("Invalid Bounds");
    // After a refusal both buttons must come back enabled, or the dialog could not be closed.
    await(() -> button(dialog, "Execute Fit").isEnabled() && button(dialog, "Close").isEnabled());
    click("Close");
    assertFalse(dialog.isShowing());
  }

  @Test
  public void stopEndsARunningFit() throws Exception {
    // A Vector because the observer is called from the fit's thread while the test thread reads
    // the list.
    List<Double> progress = new Vector<>();
    model.getProgressChangedObservable().addObserver(new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) {
        progress.add((Double) arg);
      }
    });
    open();
    click("Execute Fit");
    await(() -> button(dialog, "Stop") != null);
    click("Stop");
    awaitFitEnd();
    // The last progress value after Stop is -1, and the one before it is below 1, so the fit ended
    // before it finished.
    assertEquals(-1, progress.get(progress.size() - 1), 0);
    assertTrue(progress.toString(), progress.get(progress.size() - 2) < 1);
  }

  @Test
  public void clearSaveAndResetAreJournalled() throws Exception {
    open();
    fit();
    // Clearing the results drops the result column and restores a to 1.0, its value before the
    // fit.
    click("Clear Results");
    await(() -> table(1).getColumnCount() == 2);
    assertEquals(1, parameter(0).getValue().getSIValue(), 0);

    fit();
    // Saving stores the fitted 2, so Reset brings back 2 rather than the 9 set afterwards or the
    // first value of 1.
    click("Save Parameters");
    parameter(0).setValue(9);
    click("Reset Parameters");
    assertEquals(2, parameter(0).getValue().getSIValue(), 1e-9);

    String m = "simulation.getObject(\"Material Calibration\").";
    assertEquals(Arrays.asList(m + "refreshParameters();", m + "updateFit();", m + "undoFit();", m + "updateFit();", m + "storeFit();",
        m + "resetParameters();"), model.getObjectRegistry().getJournal());
  }

  @Test
  public void closeDetachesEveryObserver() throws Exception {
    // Parameters are refreshed before the observables are read, as opening the dialog would do.
    model.refreshParameters();
    InputTableBase input = model.getInputTables().getObjects().iterator().next();
    List<NeoSubject> subjects = Arrays.asList(model.getProgressChangedObservable(), model.getParameters().getValuesChangedObservable(),
        input.getResultsChangedObservable());
    open();
    for (NeoSubject s : subjects) {
      // Opening the dialog must attach an observer to each of the three subjects.
      assertNotEquals(0, s.countObservers());
    }
    click("Close");
    // Awaited because the observers may be detached after the click returns.
    await(() -> subjects.stream().allMatch(s -> s.countObservers() == 0));
  }
}
