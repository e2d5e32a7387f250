// Stands in for the host application's client API: a node action of the simulation tree that
// runs performAction() on the event thread with the selected nodes.
package star.coremodule.actions;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

import star.locale.annotation.StarAction;

public abstract class ActiveSimulationAction extends NodeAction {
  private Node[] _nodes = new Node[0];

  @Override
  public abstract void performAction();

  @Override
  protected void performAction(Node[] nodes) {
    _nodes = nodes;
    performAction();
  }

  /** The selected node of the given class, or null. */
  public Object lookupObject(Class<?> type) {
    for (Node n : _nodes) {
      if (type.isInstance(n)) {
        return n;
      }
    }
    return null;
  }

  @Override
  protected boolean enable(Node[] nodes) {
    return nodes.length == 1;
  }

  @Override
  protected boolean asynchronous() {
    return false;
  }

  @Override
  public String getName() {
    return getClass().getAnnotation(StarAction.class).display();
  }

  @Override
  public HelpCtx getHelpCtx() {
    return HelpCtx.DEFAULT_HELP;
  }
}
