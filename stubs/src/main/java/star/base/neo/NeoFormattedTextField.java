// Stands in for the host application's client API: a formatted text field holding a T.
package star.base.neo;

import javax.swing.JFormattedTextField;

public class NeoFormattedTextField<T> extends JFormattedTextField {
  public NeoFormattedTextField(AbstractFormatter formatter, T value) {
    super(formatter);
    setValue(value);
  }
}
