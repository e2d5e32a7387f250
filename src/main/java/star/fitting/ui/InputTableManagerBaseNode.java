package star.fitting.ui;

import java.beans.IntrospectionException;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;

import star.base.neo.ui.ClientServerObjectManagerNode;
import star.fitting.InputTableBase;
import star.fitting.InputTableManagerBase;

/**
 * A node that represents the input table manager in the Simulation tree
 * 
 */
public class InputTableManagerBaseNode extends ClientServerObjectManagerNode {

  /**
   * Creates a new InputTableManager node.
   * 
   * @param mgr
   *          is the InputTableManager that the node represents.
   * @exception IntrospectionException
   *              Thrown when node properties cannot be accessed.
   */
  public InputTableManagerBaseNode(InputTableManagerBase mgr) throws IntrospectionException {
    super(mgr);
  }

  /**
   * Gets the InputTableManager that is being represented by this InputTableManagerNode.
   * 
   * @return The InputTableManager that is represented by this node.
   */
  public InputTableManagerBase getInputTableManager() {
    // The cast holds because the constructor only accepts an InputTableManagerBase.
    return (InputTableManagerBase) getClientServerObjectManager();
  }

  @Override
  protected SystemAction[] createActions() {
    // The null entry renders as a separator between Add and Paste.
    return new SystemAction[] { SystemAction.get(AddInputTableAction.class), null, SystemAction.get(PasteAction.class) };
  }

  @Override
  public void create() throws IOException {
    final InputTableBase newTable = getInputTableManager().createInputTable();

    // select the new node later on the event dispatch thread
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        getSimulationView().selectAndExpandNode(getChildrenNodes().getNode(newTable));
      }
    });
  }
}
