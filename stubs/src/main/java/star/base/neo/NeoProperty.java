// Stands in for the host application's client API: the named values of a server command's
// arguments and response.
package star.base.neo;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class NeoProperty {
  private final Map<String, Object> _values = new ConcurrentHashMap<>();

  public void put(String name, Object value) {
    _values.put(name, value);
  }

  public Object get(String name) {
    return _values.get(name);
  }

  public Vector<?> getVector(String name) {
    return (Vector<?>) _values.get(name);
  }

  public DoubleVector getDoubleVector(String name) {
    return (DoubleVector) _values.get(name);
  }

  public double getDouble(String name) {
    return ((Number) _values.get(name)).doubleValue();
  }

  public ClientServerObjectKey getObjectKey(String name, ObjectRegistry registry) {
    ClientServerObjectKey key = (ClientServerObjectKey) _values.get(name);
    if (key._registry != registry) {
      throw new IllegalArgumentException(name + " belongs to another simulation");
    }
    return key;
  }
}
