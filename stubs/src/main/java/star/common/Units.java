// Stands in for the host application's client API: a unit, named by its symbol. Values are held
// in SI units, and every unit here is an SI unit.
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;

public class Units extends NamedObject {
  public Units(ClientServerObjectKey key) {
    super(key);
  }
}
