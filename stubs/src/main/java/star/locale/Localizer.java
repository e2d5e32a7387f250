// Stands in for the host application's client API. There are no translation files: a field's
// text is the @StarField text of the calling class's field of that name.
package star.locale;

import star.locale.annotation.StarField;

public class Localizer {
  public static String getField(String name) {
    Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
    try {
      return caller.getDeclaredField(name).getAnnotation(StarField.class).value();
    } catch (NoSuchFieldException e) {
      throw new IllegalArgumentException(caller.getName() + " has no field " + name, e);
    }
  }
}
