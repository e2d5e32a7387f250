// Stands in for the host application: the simulation tree of the main window, whose lookup
// carries the selected nodes and the copy, cut, paste and delete actions.
package star.base.neo.ui;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;

import javax.swing.ActionMap;
import javax.swing.JPanel;
import javax.swing.text.DefaultEditorKit;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

public class SimulationView extends JPanel implements ExplorerManager.Provider, Lookup.Provider {
  private static SimulationView _default;
  private final ExplorerManager _manager = new ExplorerManager();
  private final BeanTreeView _tree = new BeanTreeView();
  private final Lookup _lookup;

  public SimulationView(Node root) {
    super(new BorderLayout());
    add(_tree, BorderLayout.CENTER);
    _manager.setRootContext(root);
    ActionMap map = getActionMap();
    map.put(DefaultEditorKit.copyAction, ExplorerUtils.actionCopy(_manager));
    map.put(DefaultEditorKit.cutAction, ExplorerUtils.actionCut(_manager));
    map.put(DefaultEditorKit.pasteAction, ExplorerUtils.actionPaste(_manager));
    map.put("delete", ExplorerUtils.actionDelete(_manager, true));
    _lookup = ExplorerUtils.createLookup(_manager, map);
    _default = this;
  }

  public static SimulationView getDefault() {
    return _default;
  }

  @Override
  public ExplorerManager getExplorerManager() {
    return _manager;
  }

  @Override
  public Lookup getLookup() {
    return _lookup;
  }

  public void selectAndExpandNode(Node node) {
    _tree.expandNode(node);
    try {
      _manager.setSelectedNodes(new Node[] { node });
    } catch (PropertyVetoException e) {
      throw new IllegalStateException(e);
    }
  }
}
