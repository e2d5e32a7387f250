// Stands in for the host application: the start. It builds a simulation with a material
// property, its linear method, a Material Calibration model and, for each CSV file given, a table
// and an Active input table on it, then shows the main window with the simulation tree.
package star.coremodule;

import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.openide.nodes.Node;
import org.openide.windows.WindowManager;

import star.base.neo.ObjectRegistry;
import star.base.neo.ui.NamedObjectNode;
import star.base.neo.ui.SimulationView;
import star.common.Table;
import star.common.Units;
import star.fitting.InputTableBase;
import star.fitting.InputTableManagerBase;
import star.fitting.MaterialCalibrationModel;
import star.fitting.ParameterManager;
import star.material.DynamicViscosityProperty;
import star.material.LinearMethod;

public class Main {
  public static MaterialCalibrationModel createSimulation(String... csvFiles) throws IOException {
    ObjectRegistry simulation = new ObjectRegistry();
    new FittingServer(simulation);
    LinearMethod method = new LinearMethod(simulation.newKey(new DynamicViscosityProperty(simulation.newKey(null))));
    method.set("a", 1.0);
    method.set("b", 0.0);
    for (String coefficient : new String[] { "a", "b" }) {
      Units units = new Units(simulation.newKey(null));
      units.setPresentationName(coefficient.equals("a") ? "Pa-s" : "Pa-s/K");
      method.set(coefficient + "Units", units);
    }

    MaterialCalibrationModel model = new MaterialCalibrationModel(simulation.newKey(null));
    model.setPresentationName("Material Calibration");
    model.set("InputTables", new InputTableManagerBase(simulation.newKey(model)));
    model.set("Parameters", new ParameterManager(simulation.newKey(model)));
    for (String csv : csvFiles) {
      InputTableBase input = new InputTableBase(simulation.newKey(model.getInputTables()));
      input.setPresentationName(simulation.uniqueName(model.getInputTables(), input.getBeanDisplayName()));
      input.setActive(true);
      input.setData(new Table(simulation.newKey(null), new File(csv)));
    }
    return model;
  }

  public static void main(String[] args) throws Exception {
    MaterialCalibrationModel model = createSimulation(args);
    SwingUtilities.invokeAndWait(() -> {
      Node root = NamedObjectNode.createNode(model);
      SimulationView view = new SimulationView(root);
      JFrame frame = (JFrame) WindowManager.getDefault().getMainWindow();
      frame.setTitle("Simulation");
      frame.add(view);
      frame.setSize(420, 480);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.setVisible(true);
      view.selectAndExpandNode(root);
    });
  }
}
