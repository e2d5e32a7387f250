// Stands in for the host application's client API: the method of a material property, whose
// coefficients are its StarBeanProperty bean properties.
package star.material;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;

public abstract class MaterialPropertyMethod extends ClientServerObject {
  public MaterialPropertyMethod(ClientServerObjectKey key) {
    super(key);
  }

  public ClientServerObject getMaterialProperty() {
    return getParent();
  }
}
