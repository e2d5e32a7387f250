// Stands in for the host application's client API: the material property that holds a method.
package star.material;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

@StarBean(display = "Dynamic Viscosity", hint = "Dynamic viscosity of the material")
public class DynamicViscosityProperty extends ClientServerObject {
  public DynamicViscosityProperty(ClientServerObjectKey key) {
    super(key);
  }
}
