// Stands in for the host application's client API: a value with its units.
package star.common;

public class DoubleWithUnits {
  private double _value;
  private final Units _units;

  public DoubleWithUnits(double value, Units units) {
    _value = value;
    _units = units;
  }

  public double getSIValue() {
    return _value;
  }

  public void setSIValue(double value) {
    _value = value;
  }

  public Units getUnits() {
    return _units;
  }

  @Override
  public String toString() {
    return _units == null ? Double.toString(_value) : _value + " " + _units.getPresentationName();
  }
}
