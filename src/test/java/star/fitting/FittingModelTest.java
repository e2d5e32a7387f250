/*
 * Checks that FittingModel.updateFit refuses a fit when an active parameter has invalid bounds or
 * a value out of range, and runs it otherwise. setUp builds a simulation, refreshes its parameters
 * and keeps the first two sorted ones as a and b. It then gives the object registry an
 * "UpdateFitCommand" handler that only counts its calls and returns an empty NeoProperty, so a
 * test can tell whether a fit reached the server command. A refused fit must show one message
 * dialog, return false, leave the count at zero and journal no updateFit.
 */
package star.fitting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;

import star.base.neo.NeoProperty;
import star.coremodule.Main;

public class FittingModelTest {
  private FittingModel model;
  private Parameter a;
  private Parameter b;
  /**
   * Atomic because the handler can run on the pool thread that refusedFit starts while the test
   * thread reads the count.
   */
  private final AtomicInteger fits = new AtomicInteger();

  @Before
  public void setUp() throws Exception {
    model = Main.createSimulation();
    model.refreshParameters();
    List<Parameter> params = Arrays.asList(model.getParameters().getSortedParameters());
    a = params.get(0);
    b = params.get(1);
    model.getObjectRegistry().addCommand("UpdateFitCommand", args -> {
      fits.incrementAndGet();
      return new NeoProperty();
    });
  }

  /** Runs updateFit as the dialog's button does and closes the one dialog it shows. */
  private String refusedFit(String title) throws Exception {
    // Runs off the test thread because the refusal shows a modal message that blocks updateFit
    // until closeMessage finds and disposes it.
    CompletableFuture<Boolean> fit = CompletableFuture.supplyAsync(model::updateFit);
    String message = Gui.closeMessage(title);
    // The ten-second limit makes an updateFit that never returns fail the test instead of hanging
    // it.
    assertFalse(fit.get(10, TimeUnit.SECONDS));
    assertEquals(0, fits.get());
    assertFalse(String.join("\n", model.getObjectRegistry().getJournal()).contains("updateFit"));
    return message;
  }

  @Test
  public void invalidBoundsOfActiveParametersRefuseTheFitBeforeTheRangeCheck() throws Exception {
    // Min equal to max counts as invalid bounds, and a's value 7 is also out of range, so the
    // "Invalid Bounds" title shows the bounds check comes first.
    a.setMinValue(5);
    a.setMaxValue(5);
    a.setValue(7);
    // b's bounds 3 > 1 are invalid too, but b is inactive, so the message must not list it.
    b.setActive(false);
    b.setMinValue(3);
    b.setMaxValue(1);

    String message = refusedFit("Invalid Bounds");
    assertTrue(message, message.startsWith("The following parameter limits are invalid::\nConstant a <5.0 Pa-s,5.0 Pa-s>"));
    assertFalse(message, message.contains("Slope b"));
  }

  @Test
  public void activeParametersOutOfRangeRefuseTheFit() throws Exception {
    // a's value 1 is below its new min 2, while b's value of -1e7 is ignored because b is
    // inactive; the message shows a's default max of 1000000.0 Pa-s.
    a.setMinValue(2);
    a.setValue(1);
    b.setActive(false);
    b.setValue(-1e7);

    String message = refusedFit("Active Parameters out of Range");
    assertEquals("Following active parameters are out of range:\nConstant a 1.0 Pa-s <2.0 Pa-s,1000000.0 Pa-s>\n", message);
  }

  @Test
  public void aValueOnItsBoundPassesAndTheFitIsJournalled() {
    // A value equal to a bound is in range, so this fit passes; the journal holds setUp's
    // refreshParameters followed by updateFit.
    b.setMaxValue(0);
    b.setValue(0);

    assertTrue(model.updateFit());
    assertEquals(1, fits.get());
    assertEquals(Arrays.asList("simulation.getObject(\"Material Calibration\").refreshParameters();",
        "simulation.getObject(\"Material Calibration\").updateFit();"), model.getObjectRegistry().getJournal());
  }
}
