// Stands in for the host application's client API: display name and hint of a bean property.
package star.locale.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface StarBeanProperty {
  String display();

  String hint();
}
