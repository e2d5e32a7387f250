// Stands in for the host application's client API: the host's dialogs, panels and borders.
package star.base.neo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class NeoGui {
  /** A modal message dialog; without a display the message goes to standard error. */
  public static void showMessageDialog(String title, String message, Component parent) {
    if (GraphicsEnvironment.isHeadless()) {
      System.err.println(title + ": " + message);
    } else {
      JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
    }
  }

  public static JPanel createBorderPanel() {
    return new JPanel(new BorderLayout());
  }

  public static Border createTitledBorder(String title) {
    return BorderFactory.createTitledBorder(title);
  }

  public static Border createDialogContentBorder() {
    return BorderFactory.createEmptyBorder(8, 8, 8, 8);
  }
}
