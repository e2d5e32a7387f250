// Stands in for the host application's client API: a vector of doubles sent by the server.
package star.base.neo;

import java.util.Vector;

public class DoubleVector extends Vector<Double> {
  public DoubleVector(double[] values) {
    for (double v : values) {
      add(v);
    }
  }

  public double[] toDoubleArray() {
    return stream().mapToDouble(Double::doubleValue).toArray();
  }
}
