// Stands in for the host application's client API: display name and hint of an object type.
package star.locale.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface StarBean {
  String display();

  String hint();
}
