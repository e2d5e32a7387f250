// Stands in for the host application's client API: the reference to one object of a simulation.
package star.base.neo;

public class ClientServerObjectKey {
  final ObjectRegistry _registry;
  final int _id;
  final ClientServerObject _parent;

  ClientServerObjectKey(ObjectRegistry registry, int id, ClientServerObject parent) {
    _registry = registry;
    _id = id;
    _parent = parent;
  }

  public ClientServerObject getObject() {
    return _registry.getObject(_id);
  }
}
