// Stands in for the host application's client API: an object that manages the simulation objects
// of one type whose parent it is.
package star.base.neo;

import java.util.Collection;
import java.util.Vector;

public abstract class ClientServerObjectManager<T extends ClientServerObject> extends ClientServerObject {
  public ClientServerObjectManager(ClientServerObjectKey key) {
    super(key);
  }

  public abstract Class<? extends ClientServerObject> getManagedType();

  @SuppressWarnings("unchecked")
  public Collection<T> getObjects() {
    Vector<T> objects = new Vector<>();
    for (ClientServerObject o : getObjectRegistry().getObjects(getManagedType())) {
      if (o.getParent() == this) {
        objects.add((T) o);
      }
    }
    return objects;
  }

  public int getChildrenCount() {
    return getObjects().size();
  }

  @Override
  public Collection<Object> getChildren() {
    return new Vector<>(getObjects());
  }

  /** Sent by the server when objects were added or removed; the tree listens to it. */
  public void notifyObjectsChanged(NeoProperty args) {
    getChangedObservable().notifyObservers(args);
  }
}
