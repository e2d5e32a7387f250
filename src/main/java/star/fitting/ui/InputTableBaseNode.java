/*
 * Tree node for one input table, with customize, copy, paste, delete and rename in its menu.
 * Deleting removes the table through its parent manager. Copying puts the table object on the
 * clipboard under this class's flavor, alongside whatever the base node copies.
 */
package star.fitting.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.IntrospectionException;
import java.io.IOException;

import org.openide.actions.CopyAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

import star.base.neo.ui.NamedObjectNode;
import star.coremodule.actions.RenameObjectAction;
import star.coremodule.actions.SimulationCustomizeAction;
import star.fitting.InputTableBase;
import star.fitting.InputTableManagerBase;

public class InputTableBaseNode extends NamedObjectNode {

  private InputTableBase _table;

  public InputTableBaseNode(InputTableBase table) throws IntrospectionException {
    super(table, table);
    _table = table;
  }

  /**
   * Flavor under which clipboardCopy exposes the table object, so a paste target can recognise and
   * fetch it.
   */
  public static final DataFlavor FLAVOR = new DataFlavor(InputTableBaseNode.class, "Input Table");

  @Override
  public boolean canDestroy() {
    return true;
  }

  @Override
  public void destroy() throws IOException {
    // The table's parent is cast to the manager, so deletion relies on the table sitting under an
    // input table manager.
    final InputTableManagerBase manager = (InputTableManagerBase) ((InputTableBase) getClientServerObject()).getParent();
    manager.removeInputTable((InputTableBase) getClientServerObject());
  }

  @Override
  protected SystemAction[] createActions() {
    // The null entry is a menu separator between customize and the clipboard actions.
    return new SystemAction[] { SystemAction.get(SimulationCustomizeAction.class), null, SystemAction.get(CopyAction.class),
        SystemAction.get(PasteAction.class), SystemAction.get(DeleteAction.class), SystemAction.get(RenameObjectAction.class), };
  }

  @Override
  public Transferable clipboardCopy() throws IOException {
    ExTransferable et = ExTransferable.create(super.clipboardCopy());
    et.put(new ExTransferable.Single(FLAVOR) {
      @Override
      protected Object getData() {
        return _table;
      }
    });

    return et;
  }
}
