// Stands in for the host application's client API: the tree node of a manager, where a copied
// object of the managed type can be pasted and where the host creates new objects.
package star.base.neo.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.util.Exceptions;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;

public class ClientServerObjectManagerNode extends NamedObjectNode {
  public ClientServerObjectManagerNode(ClientServerObjectManager<?> manager) {
    super(manager, manager);
  }

  public ClientServerObjectManager<?> getClientServerObjectManager() {
    return (ClientServerObjectManager<?>) getClientServerObject();
  }

  public ObjectChildren getChildrenNodes() {
    return (ObjectChildren) getChildren();
  }

  public SimulationView getSimulationView() {
    return SimulationView.getDefault();
  }

  /** Creates a new managed object; the host runs it when the node is opened (double click). */
  public void create() throws IOException {
  }

  @Override
  public Action getPreferredAction() {
    return new AbstractAction("New") {
      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          create();
        } catch (IOException ex) {
          Exceptions.printStackTrace(ex);
        }
      }
    };
  }

  @Override
  protected void createPasteTypes(Transferable t, List<PasteType> s) {
    super.createPasteTypes(t, s);
    for (DataFlavor flavor : t.getTransferDataFlavors()) {
      try {
        Object copied = t.getTransferData(flavor);
        if (getClientServerObjectManager().getManagedType().isInstance(copied)) {
          s.add(new PasteType() {
            @Override
            public Transferable paste() {
              NeoProperty args = new NeoProperty();
              args.put("Parent", getClientServerObjectManager());
              args.put("Object", copied);
              getClientServerObjectManager().execute("CopyObject", args);
              return null;
            }
          });
          return;
        }
      } catch (Exception e) {
        // a flavour whose data can't be had is no copied object
      }
    }
  }
}
