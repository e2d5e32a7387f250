// Stands in for the host application's server: its handling of the commands of the fitting
// plug-in. It works on the client's own objects and reports back through their notify methods,
// as the server's events do. A parameter is the coefficient of x^index in the fitted function, so
// the linear method gives y = a + b x; an Exponential input table is fitted as ln y.
package star.coremodule;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.common.TableData;
import star.fitting.FittingModel;
import star.fitting.InputTableBase;
import star.fitting.InputTableManagerBase;
import star.fitting.Parameter;
import star.fitting.ParameterManager;
import star.material.MaterialPropertyMethod;

public class FittingServer {
  /** The time a fit takes a step, so that a person can press Stop. */
  private static final long STEP_MILLIS = 250;

  private final ObjectRegistry _registry;
  private volatile boolean _stop;
  private final Map<Parameter, Double> _beforeFit = new ConcurrentHashMap<>();
  private final Map<InputTableBase, double[]> _results = new ConcurrentHashMap<>();

  public FittingServer(ObjectRegistry registry) {
    _registry = registry;
    onModel("RefreshParametersCommand", this::refreshParameters);
    onModel("UpdateFitCommand", model -> new Thread(() -> fit(model), "UpdateFitCommand").start());
    onModel("InterruptFitCommand", model -> _stop = true);
    onModel("UndoFitCommand", this::undoFit);
    onModel("StoreFitCommand", model -> {
      for (Parameter p : model.getParameters().getObjects()) {
        p.getMethod().set(p.getString("Property"), p.getValue().getSIValue());
      }
    });
    onModel("ResetParametersCommand", model -> {
      for (Parameter p : model.getParameters().getObjects()) {
        p.setValue(p.getMethod().getDouble(p.getString("Property")));
      }
      model.getParameters().notifyValuesChanged(new NeoProperty());
    });
    registry.addCommand("GetResultsData", args -> {
      NeoProperty response = new NeoProperty();
      Vector<String> tags = new Vector<>();
      double[] fitted = _results.get((InputTableBase) args.get("InputTableBase"));
      if (fitted != null) {
        tags.add("Fit");
        response.put("Fit", new DoubleVector(fitted));
      }
      response.put("Results", tags);
      return response;
    });
    registry.addCommand("CreateInputTable", args -> {
      InputTableManagerBase manager = (InputTableManagerBase) args.get("Parent");
      ClientServerObjectKey key = registry.newKey(manager);
      InputTableBase table = new InputTableBase(key);
      table.setPresentationName(registry.uniqueName(manager, table.getBeanDisplayName()));
      table.setActive(true);
      manager.notifyObjectsChanged(new NeoProperty());
      NeoProperty response = new NeoProperty();
      response.put("InputTableBase", key);
      return response;
    });
    registry.addCommand("RemoveInputTable", args -> {
      InputTableBase table = (InputTableBase) args.get("InputTableBase");
      registry.remove(table);
      _results.remove(table);
      ((InputTableManagerBase) args.get("Parent")).notifyObjectsChanged(new NeoProperty());
      return new NeoProperty();
    });
  }

  private void onModel(String command, Consumer<FittingModel> action) {
    _registry.addCommand(command, args -> {
      action.accept((FittingModel) args.get("FittingModel"));
      return new NeoProperty();
    });
  }

  /** Adds a parameter for each coefficient of each method that has none; existing ones stay. */
  private void refreshParameters(FittingModel model) {
    ParameterManager manager = model.getParameters();
    for (MaterialPropertyMethod method : _registry.getObjects(MaterialPropertyMethod.class)) {
      for (PropertyDescriptor d : method.getBeanPropertyDescriptors()) {
        String name = d.getName();
        if (manager.getObjects().stream().noneMatch(p -> p.getMethod() == method && name.equals(p.getString("Property")))) {
          Parameter p = new Parameter(_registry.newKey(manager));
          p.set("Method", method);
          p.set("Property", name);
          p.set("Units", method.getClientServerObject(name + "Units"));
          p.setValue(method.getDouble(name));
          p.setMinValue(-1e6);
          p.setMaxValue(1e6);
          p.setActive(true);
          p.set("Sensitivity", 0.0);
        }
      }
    }
    manager.notifyObjectsChanged(new NeoProperty());
    manager.notifyValuesChanged(new NeoProperty());
  }

  private void undoFit(FittingModel model) {
    _beforeFit.forEach(Parameter::setValue);
    _results.clear();
    model.getParameters().notifyValuesChanged(new NeoProperty());
    for (InputTableBase t : model.getInputTables().getObjects()) {
      t.notifyResultsChanged(new NeoProperty());
    }
  }

  private static double f(double[] values, int[] powers, double x) {
    double y = 0;
    for (int k = 0; k < values.length; k++) {
      y += values[k] * Math.pow(x, powers[k]);
    }
    return y;
  }

  private static double error(double[] values, int[] powers, List<double[]> rows) {
    double sum = 0;
    for (double[] row : rows) {
      sum += Math.pow(row[1] - f(values, powers, row[0]), 2);
    }
    return sum;
  }

  /**
   * Least squares with each active parameter either free or held at one of its bounds (the case
   * numbered step, in base 3); null when that case has no unique solution within the bounds.
   * The best of all cases is the least-squares fit within the bounds.
   */
  private static double[] solveCase(int step, List<Integer> active, double[] values, int[] powers, double[] min, double[] max,
      List<double[]> rows) {
    double[] v = values.clone();
    List<Integer> free = new ArrayList<>();
    for (int k : active) {
      int bound = step % 3;
      step /= 3;
      if (bound == 0) {
        free.add(k);
        v[k] = 0;
      } else {
        v[k] = bound == 1 ? min[k] : max[k];
      }
    }
    int n = free.size();
    double[][] m = new double[n][n + 1];
    for (double[] row : rows) {
      double residual = row[1] - f(v, powers, row[0]);
      for (int i = 0; i < n; i++) {
        double bi = Math.pow(row[0], powers[free.get(i)]);
        for (int j = 0; j < n; j++) {
          m[i][j] += bi * Math.pow(row[0], powers[free.get(j)]);
        }
        m[i][n] += bi * residual;
      }
    }
    // Gauss-Jordan; the normal matrix is positive semi-definite, so a vanishing pivot means singular.
    for (int c = 0; c < n; c++) {
      if (m[c][c] <= 1e-12) {
        return null;
      }
      for (int r = 0; r < n; r++) {
        double factor = m[r][c] / m[c][c];
        for (int k = c; r != c && k <= n; k++) {
          m[r][k] -= factor * m[c][k];
        }
      }
    }
    for (int i = 0; i < n; i++) {
      int k = free.get(i);
      v[k] = m[i][n] / m[i][i];
      if (v[k] < min[k] || v[k] > max[k]) {
        return null;
      }
    }
    return v;
  }

  private void fit(FittingModel model) {
    _stop = false;
    List<Parameter> params = new ArrayList<>(model.getParameters().getObjects());
    int count = params.size();
    double[] values = new double[count];
    double[] min = new double[count];
    double[] max = new double[count];
    int[] powers = new int[count];
    List<Integer> active = new ArrayList<>();
    _beforeFit.clear();
    for (int k = 0; k < count; k++) {
      Parameter p = params.get(k);
      values[k] = p.getValue().getSIValue();
      min[k] = p.getMinValue().getSIValue();
      max[k] = p.getMaxValue().getSIValue();
      powers[k] = p.getIndex();
      _beforeFit.put(p, values[k]);
      if (p.getActive()) {
        active.add(k);
      }
    }

    List<double[]> rows = new ArrayList<>();
    for (InputTableBase t : model.getInputTables().getObjects()) {
      if (t.getActive() && t.getData() != null) {
        TableData data = t.getData().getSeriesData();
        for (int col = 1; col < data.getNumSeries(); col++) {
          for (int i = 0; i < data.getLength(); i++) {
            double y = data.getSeries(col)[i];
            if (!t.getExponential() || y > 0) {
              rows.add(new double[] { data.getSeries(0)[i], t.getExponential() ? Math.log(y) : y });
            }
          }
        }
      }
    }

    double[] best = values;
    double bestError = error(best, powers, rows);
    int cases = (int) Math.pow(3, active.size());
    for (int step = 0; step < cases && !_stop; step++) {
      double[] candidate = solveCase(step, active, values, powers, min, max, rows);
      double candidateError = candidate == null ? Double.POSITIVE_INFINITY : error(candidate, powers, rows);
      if (candidateError < bestError) {
        best = candidate;
        bestError = candidateError;
      }
      progress(model, (step + 1.0) / cases);
      try {
        Thread.sleep(STEP_MILLIS);
      } catch (InterruptedException e) {
        break;
      }
    }

    // Sensitivity of a parameter: the mean of |p df/dp / f| over the rows.
    for (int k = 0; k < count; k++) {
      double sum = 0;
      for (double[] row : rows) {
        double y = f(best, powers, row[0]);
        sum += y == 0 ? 0 : Math.abs(best[k] * Math.pow(row[0], powers[k]) / y);
      }
      params.get(k).setValue(best[k]);
      params.get(k).set("Sensitivity", rows.isEmpty() ? 0.0 : sum / rows.size());
    }
    model.getParameters().notifyValuesChanged(new NeoProperty());

    for (InputTableBase t : model.getInputTables().getObjects()) {
      if (t.getData() != null) {
        double[] x = t.getData().getSeriesData().getSeries(0);
        double[] fitted = new double[x.length];
        for (int i = 0; i < x.length; i++) {
          fitted[i] = t.getExponential() ? Math.exp(f(best, powers, x[i])) : f(best, powers, x[i]);
        }
        _results.put(t, fitted);
      }
      t.notifyResultsChanged(new NeoProperty());
    }
    progress(model, -1);
  }

  private static void progress(FittingModel model, double value) {
    NeoProperty p = new NeoProperty();
    p.put("Progress", value);
    model.notifyProgressChanged(p);
  }
}
