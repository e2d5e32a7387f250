/*
 * Exercises the simulation tree of a fitting model built from a three-point CSV. setUp wraps the
 * model in a node tree shown by a SimulationView and takes the root's first child as the
 * input-table manager node. menu() picks one of a node's actions by its label, with "&" markers
 * removed, and fires it later on the event thread, so each test then waits for the tree, a dialog
 * or the clipboard to change. Tests cover opening the Fitting Tool, updating the fit, and adding,
 * deleting, copying, pasting, renaming and editing input tables, and check the journal lines these
 * produce.
 */
package star.fitting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static star.fitting.Gui.await;
import static star.fitting.Gui.onEdt;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.beans.PropertyEditor;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;
import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.nodes.Node;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

import star.base.neo.ui.NamedObjectNode;
import star.base.neo.ui.SimulationView;
import star.common.Table;
import star.coremodule.Main;
import star.fitting.FittingModel;
import star.fitting.Gui;
import star.fitting.InputTableBase;

public class SimulationTreeTest {
  private static final String INPUTS = "simulation.getObject(\"Material Calibration\").getInputTables()";
  private FittingModel model;
  private SimulationView view;
  private InputTableManagerBaseNode inputs;

  @Before
  public void setUp() throws Exception {
    model = Main.createSimulation(Gui.csv("x, y\n1, 5\n2, 8\n3, 11\n").getPath());
    Node root = NamedObjectNode.createNode(model);
    // The view is built on the event thread, as Swing components need.
    view = onEdt(() -> new SimulationView(root));
    // getNodes(true) asks for the full child list now instead of a lazily filled one.
    inputs = (InputTableManagerBaseNode) root.getChildren().getNodes(true)[0];
  }

  /** Runs the action of that name from the node's menu, on the event thread, as the popup does. */
  private void menu(Node node, String name) throws Exception {
    // Selecting the node first matters for Delete, Copy and Paste, which act on the view's
    // selection through its lookup; other actions get the node alone.
    select(node);
    // Null entries are menu separators and are skipped; get() throws if no action has that label.
    Action action = Arrays.stream(node.getActions(true)).filter(a -> a != null && name.equals(((String) a.getValue(Action.NAME)).replace("&", ""))).findFirst().get();
    Lookup context = action instanceof DeleteAction || action instanceof CopyAction || action instanceof PasteAction ? view.getLookup()
        : Lookups.singleton(node);
    // Fired later, so a modal dialog that the action opens does not block the test thread.
    SwingUtilities.invokeLater(() -> ((ContextAwareAction) action).createContextAwareInstance(context)
        .actionPerformed(new ActionEvent(node, ActionEvent.ACTION_PERFORMED, name)));
  }

  private void select(Node node) throws Exception {
    onEdt(() -> {
      view.getExplorerManager().setSelectedNodes(new Node[] { node });
      return null;
    });
  }

  private Node[] tables() {
    return inputs.getChildren().getNodes(true);
  }

  private InputTableBase table(int i) {
    // The node carries its InputTableBase in its lookup.
    return ((InputTableBaseNode) tables()[i]).getLookup().lookup(InputTableBase.class);
  }

  @Test
  public void modelNodeOpensTheFittingToolAndUpdatesTheFit() throws Exception {
    Node root = view.getExplorerManager().getRootContext();
    // The dialog opened here is closed before Update, so the two steps do not overlap.
    menu(root, "Fitting Tool ...");
    JDialog dialog = Gui.dialog("Material Parameter Fitting");
    SwingUtilities.invokeAndWait(() -> Gui.button(dialog, "Close").doClick());

    menu(root, "Update");
    // Sorted parameter 1 is the slope, which the points (1, 5), (2, 8) and (3, 11) fix at exactly
    // 3.
    await(() -> Math.abs(model.getParameters().getSortedParameters()[1].getValue().getSIValue() - 3) < 1e-9);
  }

  @Test
  public void addInputTableAndCreateSelectTheNewNode() throws Exception {
    menu(inputs, "Add Input Table");
    await(() -> tables().length == 2);
    assertEquals("Input Table 2", tables()[1].getDisplayName());
    // A newly added table is active.
    assertTrue(table(1).getActive());

    // The manager's preferred action also creates a table, and the new node then becomes the
    // selected one.
    SwingUtilities.invokeAndWait(() -> inputs.getPreferredAction().actionPerformed(null));
    await(() -> view.getExplorerManager().getSelectedNodes()[0].getDisplayName().equals("Input Table 3"));
    // Both ways of creating a table journal the same call; selecting the node journals nothing.
    assertEquals(Arrays.asList(INPUTS + ".createInputTable();", INPUTS + ".createInputTable();"), model.getObjectRegistry().getJournal());
  }

  @Test
  public void deleteRemovesTheInputTable() throws Exception {
    menu(tables()[0], "Delete");
    // Delete asks for confirmation before anything is removed.
    JDialog confirm = Gui.dialog("Confirm Object Deletion");
    SwingUtilities.invokeAndWait(() -> Gui.button(confirm, "Yes").doClick());
    await(() -> tables().length == 0);
    assertTrue(model.getInputTables().getObjects().isEmpty());
    // The journal names the removed table through the manager by its presentation name.
    assertEquals(Arrays.asList(INPUTS + ".removeInputTable(" + INPUTS + ".getObject(\"Input Table 1\"));"), model.getObjectRegistry().getJournal());
  }

  @Test
  public void copyAndPasteDuplicateTheInputTable() throws Exception {
    InputTableBase original = table(0);
    // The exponential flag is set so the paste can be shown to carry it over.
    original.setExponential(true);
    menu(tables()[0], "Copy");
    // The clipboard is filled after the action runs, and it holds the original object itself.
    await(() -> Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(InputTableBaseNode.FLAVOR));
    assertSame(original, Toolkit.getDefaultToolkit().getSystemClipboard().getData(InputTableBaseNode.FLAVOR));

    menu(inputs, "Paste");
    await(() -> tables().length == 2);
    InputTableBase copy = table(1);
    assertEquals("Input Table 2", copy.getPresentationName());
    // The pasted table takes the next free name and shares the same data Table object as the
    // original.
    assertSame(original.getData(), copy.getData());
    assertTrue(copy.getExponential());
  }

  @Test
  @SuppressWarnings("unchecked")
  public void renameAndEditChangeTheInputTable() throws Exception {
    Node node = tables()[0];
    menu(node, "Rename...");
    JDialog rename = Gui.dialog("Rename");
    SwingUtilities.invokeAndWait(() -> {
      // The rename dialog's text field is filled and confirmed on the event thread.
      Gui.find(rename, JTextField.class, f -> true).setText("Heated");
      Gui.button(rename, "OK").doClick();
    });
    await(() -> node.getDisplayName().equals("Heated"));
    assertEquals("Heated", table(0).getPresentationName());

    menu(node, "Edit...");
    // The Properties dialog is only dismissed; the values are set through the node's property set
    // instead.
    Gui.dialog("Properties").dispose();
    Node.Property<?>[] sheet = node.getPropertySets()[0].getProperties();
    // The sheet holds three properties in this order, so index 1 is the data table.
    assertEquals(Arrays.asList("Active", "Data Table", "Exponential Data"), Arrays.stream(sheet).map(Node.Property::getDisplayName).toList());
    // A second Table registered in the same simulation becomes one of the Data Table editor's
    // choices under its presentation name.
    Table other = new Table(model.getObjectRegistry().newKey(null), Gui.csv("x, y\n1, 1\n"));
    other.setPresentationName("other");
    PropertyEditor tables = sheet[1].getPropertyEditor();
    assertTrue(Arrays.asList(tables.getTags()).contains("other"));
    // setAsText picks the table by name, and the editor's value is then written through the
    // property.
    tables.setAsText("other");
    ((Node.Property<Object>) sheet[1]).setValue(tables.getValue());
    ((Node.Property<Object>) sheet[0]).setValue(false);
    ((Node.Property<Object>) sheet[2]).setValue(true);
    assertSame(other, table(0).getData());
    assertFalse(table(0).getActive());
    assertTrue(table(0).getExponential());
  }
}
