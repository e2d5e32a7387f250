// Stands in for the host application's client API: the tree node of a model, with the host's
// Edit and Rename actions.
package star.common.ui;

import org.openide.util.actions.SystemAction;

import star.base.neo.ui.NamedObjectNode;
import star.common.Model;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;

public class ModelNode extends NamedObjectNode {
  public ModelNode(Model model, Object lookupContent) {
    super(model, lookupContent);
  }

  public Model getModel() {
    return (Model) getClientServerObject();
  }

  @Override
  protected SystemAction[] createActions() {
    return new SystemAction[] { SystemAction.get(SimulationCustomizeAction.class), SystemAction.get(RenameObjectAction.class) };
  }
}
