// Stands in for the host application's client API: a model of the simulation.
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;

public class Model extends NamedObject {
  public Model(ClientServerObjectKey key) {
    super(key);
  }
}
