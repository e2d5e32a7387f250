// Stands in for the host application's client API: the host's Edit action, the property sheet of
// the selected node.
package star.coremodule.actions;

import org.openide.actions.PropertiesAction;

public class SimulationCustomizeAction extends PropertiesAction {
  @Override
  public String getName() {
    return "Edit...";
  }
}
