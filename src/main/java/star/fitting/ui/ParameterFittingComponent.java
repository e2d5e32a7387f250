package star.fitting.ui;

import javax.swing.JComponent;
import javax.swing.JDialog;

import star.annotation.Internal;
import star.fitting.FittingModel;

/**
 * The Class ParameterFittingComponent is a JComponent used to create the Fitting dialog.
 * Its UI is a ParameterFittingUI.
 */
@Internal
@SuppressWarnings("serial")
public class ParameterFittingComponent extends JComponent {

  /**
   * Instantiates a new fitting component.
   * 
   * @param model
   *          the FittingModel displayed by this component
   * @param dialog
   *          the dialog which will display the component
   */
  public ParameterFittingComponent(FittingModel model, JDialog dialog) {

    // The UI builds the panel in installUI, which setUI triggers, so getContent is only valid
    // after construction.
    ParameterFittingUI ui = new ParameterFittingUI(model, dialog);
    setUI(ui);
  }

  /**
   * Gets the content panel from the JComponent UI.
   * 
   * @return the content panel
   */
  public JComponent getContent() {
    // Returns null if installUI has not run.
    return ((ParameterFittingUI) ui).getPanel();
  }
}
