/*
 * Opens the parameter fitting dialog for the selected fitting model node, refreshing the model's
 * parameters first so the table is built from current values.
 */
package star.fitting.ui;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import org.openide.windows.WindowManager;

import star.coremodule.actions.ActiveSimulationAction;
import star.fitting.FittingModel;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display="Fitting Tool ...")
public class ShowFittingUIAction extends ActiveSimulationAction {
  @StarField("Material Parameter Fitting")
  private static final String LABEL_DIALOG = Localizer.getField("LABEL_DIALOG");
  
  public void performAction() {
    FittingModelNode node = (FittingModelNode)lookupObject(FittingModelNode.class);

    FittingModel model = (FittingModel)node.getModel();
    
    model.refreshParameters();
    
    final JDialog dlg = new JDialog(WindowManager.getDefault().getMainWindow(), LABEL_DIALOG);
    dlg.setContentPane(new ParameterFittingComponent(model, dlg).getContent());
    dlg.pack();
    dlg.setResizable(true);
    // Because the dialog is modal, setVisible blocks until it is closed, and DISPOSE_ON_CLOSE then
    // releases it.
    dlg.setModal(true);
    dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    dlg.setVisible(true);
  }
}
