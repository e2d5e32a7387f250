/*
 * Looks up the selected fitting model node and calls updateFit on its model, using the same lookup
 * and cast as the dialog action.
 */
package star.fitting.ui;

import star.coremodule.actions.ActiveSimulationAction;
import star.fitting.FittingModel;
import star.locale.annotation.StarAction;

/**
 * Refits the model without opening the fitting dialog.
 */
@StarAction(display="Update")
class UpdateFitAction extends ActiveSimulationAction {
  public void performAction() {
    FittingModelNode node = (FittingModelNode)lookupObject(FittingModelNode.class);

    FittingModel model = (FittingModel)node.getModel();

    model.updateFit();
  }
    
}
