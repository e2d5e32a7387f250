// Stands in for the host application's client API: the tree node of a simulation object. Its
// name is the object's presentation name, its children are the nodes of the object's children,
// and its property sheet shows the object's StarBeanProperty bean properties.
package star.base.neo.ui;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.util.List;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.lookup.Lookups;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NamedObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;

public class NamedObjectNode extends AbstractNode {
  private final ClientServerObject _object;

  public NamedObjectNode(ClientServerObject object, Object lookupContent) {
    super(object instanceof ClientServerObjectManager || !object.getChildren().isEmpty() ? new ObjectChildren(object) : Children.LEAF,
        Lookups.singleton(lookupContent));
    _object = object;
    super.setName(object instanceof NamedObject ? object.toString() : object.getBeanDisplayName());
    object.getChangedObservable().addObserver(new NeoObserver() {
      @Override
      public void update(NeoSubject subject, Object arg) {
        if (object instanceof NamedObject) {
          NamedObjectNode.super.setName(object.toString());
        }
        if (getChildren() instanceof ObjectChildren) {
          ((ObjectChildren) getChildren()).update();
        }
      }
    });
  }

  /** The node of an object, by the host's convention: package.ui.ClassNameNode, up the superclasses. */
  public static Node createNode(Object object) {
    for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
      try {
        return (Node) Class.forName(c.getPackageName() + ".ui." + c.getSimpleName() + "Node").getConstructor(c).newInstance(object);
      } catch (ClassNotFoundException | NoSuchMethodException e) {
        continue;
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
    throw new IllegalArgumentException("No node for " + object);
  }

  public ClientServerObject getClientServerObject() {
    return _object;
  }

  @Override
  public boolean canRename() {
    return _object instanceof NamedObject;
  }

  @Override
  public void setName(String name) {
    ((NamedObject) _object).setPresentationName(name);
  }

  @Override
  @SuppressWarnings({ "rawtypes", "unchecked" })
  protected Sheet createSheet() {
    Sheet sheet = Sheet.createDefault();
    for (PropertyDescriptor d : _object.getBeanPropertyDescriptors()) {
      Class type = d.getPropertyType();
      PropertySupport.Reflection p = new PropertySupport.Reflection(_object, type, d.getReadMethod(), d.getWriteMethod()) {
        @Override
        public PropertyEditor getPropertyEditor() {
          return ClientServerObject.class.isAssignableFrom(type) ? new ObjectChoiceEditor(type) : super.getPropertyEditor();
        }
      };
      p.setName(d.getName());
      p.setDisplayName(d.getDisplayName());
      p.setShortDescription(d.getShortDescription());
      sheet.get(Sheet.PROPERTIES).put(p);
    }
    return sheet;
  }

  /** Picks an object of the simulation of the property's type, by name. */
  private class ObjectChoiceEditor extends PropertyEditorSupport {
    private final List<?> _choices;

    ObjectChoiceEditor(Class<?> type) {
      _choices = _object.getObjectRegistry().getObjects(type);
    }

    @Override
    public String[] getTags() {
      return _choices.stream().map(String::valueOf).toArray(String[]::new);
    }

    @Override
    public String getAsText() {
      return getValue() == null ? "" : getValue().toString();
    }

    @Override
    public void setAsText(String text) {
      setValue(_choices.stream().filter(o -> o.toString().equals(text)).findFirst().orElse(null));
    }
  }

  /** The nodes of an object's children, made anew when the object changes. */
  public static class ObjectChildren extends Children.Keys<Object> {
    private final ClientServerObject _parent;

    ObjectChildren(ClientServerObject parent) {
      _parent = parent;
    }

    @Override
    protected void addNotify() {
      update();
    }

    void update() {
      setKeys(_parent.getChildren());
    }

    @Override
    protected Node[] createNodes(Object key) {
      return new Node[] { createNode(key) };
    }

    public Node getNode(Object object) {
      for (Node n : getNodes(true)) {
        if (((NamedObjectNode) n).getClientServerObject() == object) {
          return n;
        }
      }
      return null;
    }
  }
}
