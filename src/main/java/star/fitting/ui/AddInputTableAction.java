/*
 * Menu action that finds the input table manager node in the current lookup and asks that node's
 * manager to create a new input table.
 */
package star.fitting.ui;

import star.coremodule.actions.ActiveSimulationAction;
import star.locale.annotation.StarAction;

/**
 * Add InputTable to parameter fitting
 * 
 */
@StarAction(display = "Add Input Table")
 class AddInputTableAction extends ActiveSimulationAction {

  @Override
  public void performAction() {
    final InputTableManagerBaseNode mgrNode = (InputTableManagerBaseNode) lookupObject(InputTableManagerBaseNode.class);
    mgrNode.getInputTableManager().createInputTable();
  }
}
