package star.fitting.ui;

import java.beans.IntrospectionException;

import org.openide.util.actions.SystemAction;

import star.common.ui.ModelNode;
import star.fitting.FittingModel;

/**
 * FittingModelNode class.
 * 
 */
public class FittingModelNode extends ModelNode {

  /**
   * Creates a new Model node.
   * 
   * @param model
   *          the FittingModel represented by this node
   * @throws IntrospectionException
   *           the exception
   */
  public FittingModelNode(FittingModel model) throws IntrospectionException {
    super(model, model);
  }

  /**
   * Keeps the inherited actions first and appends the fitting dialog and update actions at the
   * end of the menu.
   */
  protected SystemAction[] createActions() {
    SystemAction[] parent = super.createActions();
    SystemAction[] me = { SystemAction.get(ShowFittingUIAction.class), SystemAction.get(UpdateFitAction.class) };
    SystemAction[] actions = new SystemAction[parent.length + me.length];
    System.arraycopy(parent, 0, actions, 0, parent.length);
    System.arraycopy(me, 0, actions, parent.length, me.length);
    return actions;
  }
}
