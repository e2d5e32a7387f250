// Stands in for the host application's client API: the columns of a table as series.
package star.common;

import star.base.neo.DoubleVector;

public class TableData {
  private final double[][] _series;

  public TableData(double[][] series) {
    _series = series;
  }

  public int getNumSeries() {
    return _series.length;
  }

  public int getLength() {
    return _series.length == 0 ? 0 : _series[0].length;
  }

  public double[] getSeries(int i) {
    return _series[i];
  }

  public DoubleVector getSeriesObject(int i) {
    return new DoubleVector(_series[i]);
  }
}
