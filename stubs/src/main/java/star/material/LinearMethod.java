// Stands in for the host application's client API: a material property method y = a + b x whose
// coefficients are its properties "a" and "b"; the units of each are in "aUnits" and "bUnits".
package star.material;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Linear", hint = "y = a + b x")
public class LinearMethod extends MaterialPropertyMethod {
  public LinearMethod(ClientServerObjectKey key) {
    super(key);
  }

  @StarBeanProperty(display = "Constant a", hint = "a in y = a + b x")
  public double getA() {
    return getDouble("a");
  }

  @StarBeanProperty(display = "Slope b", hint = "b in y = a + b x")
  public double getB() {
    return getDouble("b");
  }
}
