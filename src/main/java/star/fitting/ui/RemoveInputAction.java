package star.fitting.ui;

import star.coremodule.actions.ActiveSimulationAction;
import star.fitting.FittingModel;
import star.locale.annotation.StarAction;

/**
 * Despite the class name, this action refits the model.
 */
@StarAction(display="Update")
class RemoveInputAction extends ActiveSimulationAction {
  public void performAction() {
    FittingModelNode node = (FittingModelNode)lookupObject(FittingModelNode.class);

    FittingModel model = (FittingModel)node.getModel();

    model.updateFit();
  }
    
}
