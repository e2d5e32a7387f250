/*
 * Checks how ParameterManager names Parameters and orders them. The parameter helper makes a
 * Parameter from a new key built with the manager and sets only its Method and Property, so its
 * name, index and sort position come from looking up that property on the method.
 */
package star.fitting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import star.coremodule.Main;
import star.material.LinearMethod;
import star.material.MaterialPropertyMethod;

public class ParameterManagerTest {
  private static Parameter parameter(ParameterManager manager, MaterialPropertyMethod method, String property) {
    Parameter p = new Parameter(manager.getObjectRegistry().newKey(manager));
    p.set("Method", method);
    p.set("Property", property);
    return p;
  }

  @Test
  public void namesResolveCaseInsensitivelyAndFallBackToTheRawProperty() throws Exception {
    ParameterManager manager = Main.createSimulation().getParameters();
    LinearMethod method = manager.getObjectRegistry().getObjects(LinearMethod.class).get(0);
    Parameter slope = parameter(manager, method, "B");
    Parameter unknown = parameter(manager, method, "c");

    assertEquals(1, slope.getIndex());
    assertEquals("Dynamic Viscosity/Slope b", slope.getPresentationName());
    assertEquals("c", unknown.getName());
    assertEquals(0, unknown.getIndex());
  }

  @Test
  public void runsOfOneMethodAreSortedByIndexAndSeparateRunsStaySeparate() throws Exception {
    ParameterManager manager = Main.createSimulation().getParameters();
    LinearMethod first = manager.getObjectRegistry().getObjects(LinearMethod.class).get(0);
    LinearMethod second = new LinearMethod(manager.getObjectRegistry().newKey(first.getMaterialProperty()));
    Parameter b1 = parameter(manager, first, "b");
    Parameter c1 = parameter(manager, first, "c");
    Parameter a1 = parameter(manager, first, "a");
    Parameter b2 = parameter(manager, second, "b");
    Parameter a2 = parameter(manager, second, "a");
    // b3 belongs to the first method but is made after the second method's parameters, so it
    // starts a third run: {c1, a1, b1} sorted by index, then {a2, b2}, then {b3}.
    Parameter b3 = parameter(manager, first, "b");

    // c falls back to index 0 and keeps its place before a, which has index 0 too.
    assertArrayEquals(new Parameter[] { c1, a1, b1, a2, b2, b3 }, manager.getSortedParameters());

    // The cache is dropped when the objects change.
    Parameter a3 = parameter(manager, first, "a");
    // a3 was made after b3 and joins its run, yet it sorts ahead of b3 by index; without this
    // notification the earlier sorted array would be returned unchanged.
    manager.notifyObjectsChanged(null);
    assertArrayEquals(new Parameter[] { c1, a1, b1, a2, b2, a3, b3 }, manager.getSortedParameters());
  }
}
