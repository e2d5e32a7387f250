// Stands in for the host application's client API: a text field that reads "number" or
// "number units" into a value in the units of the value it was made with.
package star.common.ui;

import java.text.ParseException;

import star.base.neo.NeoFormattedTextField;
import star.common.DoubleWithUnits;

public class DoubleWithUnitsField extends NeoFormattedTextField<DoubleWithUnits> {
  public DoubleWithUnitsField(DoubleWithUnits value, String toolTip) {
    super(new AbstractFormatter() {
      @Override
      public Object stringToValue(String text) throws ParseException {
        try {
          return new DoubleWithUnits(Double.parseDouble(text.trim().split("\\s+")[0]), value.getUnits());
        } catch (NumberFormatException e) {
          throw new ParseException(text, 0);
        }
      }

      @Override
      public String valueToString(Object v) {
        return v == null ? "" : v.toString();
      }
    }, value);
    setToolTipText(toolTip);
  }
}
