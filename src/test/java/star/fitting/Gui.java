/*
 * Test helpers that find Swing windows and components as a person sees them. dialog polls the open
 * windows for a showing dialog by title; find walks a container's component tree depth-first, and
 * button and closeMessage build on it. onEdt runs a call on the event dispatch thread and returns
 * its result, and await polls a condition there. Both polling loops try 200 times with 50 ms
 * sleeps, about ten seconds, before failing with an AssertionError.
 */
package star.fitting;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Finds what a person sees on the screen: a showing dialog, a component in it, its message. */
public class Gui {
  /** A CSV file of the given text, as a person would save it. */
  public static File csv(String text) throws IOException {
    // The temp file is removed when the JVM exits, so each call leaves no file behind.
    File csv = File.createTempFile("data", ".csv");
    csv.deleteOnExit();
    Files.writeString(csv.toPath(), text);
    return csv;
  }

  public static JDialog dialog(String title) throws InterruptedException {
    // Polling is needed because callers open dialogs through invokeLater or another thread, so the
    // dialog shows up some time after this is called.
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows()) {
        // Only showing dialogs count, so an already disposed dialog with the same title is passed
        // over.
        if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals(title)) {
          return (JDialog) w;
        }
      }
      Thread.sleep(50);
    }
    // The error lists the windows that are showing, so a failure shows which dialog came up
    // instead.
    throw new AssertionError("no dialog " + title + " among " + Arrays.stream(Window.getWindows()).filter(Window::isShowing).map(String::valueOf).toList());
  }

  /** Closes the message dialog of that title and returns its message. */
  public static String closeMessage(String title) throws InterruptedException {
    JDialog d = dialog(title);
    // Takes the first JOptionPane inside the dialog; String.valueOf turns its Object message into
    // text.
    String message = String.valueOf(find(d, JOptionPane.class, p -> true).getMessage());
    // Disposing the dialog ends the modal call that showed it, so the code that opened it can go
    // on.
    d.dispose();
    return message;
  }

  /**
   * Search is pre-order: a matching container wins before its children are searched. It returns
   * null when nothing matches.
   */
  public static <T> T find(Container c, Class<T> type, Predicate<T> test) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && test.test(type.cast(child))) {
        return type.cast(child);
      }
      if (child instanceof Container) {
        T found = find((Container) child, type, test);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  public static AbstractButton button(Container c, String text) {
    // Needs an exact match of the text; the first such button in depth-first order is returned.
    return find(c, AbstractButton.class, b -> text.equals(b.getText()));
  }

  public static <T> T onEdt(Callable<T> call) throws Exception {
    FutureTask<T> task = new FutureTask<>(call);
    // invokeAndWait blocks until the call has run, and task.get rethrows any exception it threw
    // inside an ExecutionException; calling this from the event thread itself makes invokeAndWait
    // throw.
    SwingUtilities.invokeAndWait(task);
    return task.get();
  }

  public static void await(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 200; i++) {
      // The condition runs on the event thread, so it reads Swing state there rather than from the
      // test thread.
      if (onEdt(condition)) {
        return;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("timed out");
  }
}
