// Stands in for the host application: one simulation's objects, the server's command table and
// the journal of the calls made on the client.
package star.base.neo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class ObjectRegistry {
  private final Map<Integer, ClientServerObject> _objects = Collections.synchronizedMap(new LinkedHashMap<>());
  private final Map<String, Function<NeoProperty, NeoProperty>> _commands = new ConcurrentHashMap<>();
  private final List<String> _journal = new Vector<>();
  private int _nextId = 1;

  public ObjectRegistry() {
    // The host's generic copy: a new object of the same type under the same parent, with the
    // properties of the original and a new name.
    addCommand("CopyObject", args -> {
      ClientServerObject original = (ClientServerObject) args.get("Object");
      ClientServerObject parent = (ClientServerObject) args.get("Parent");
      try {
        ClientServerObject copy = original.getClass().getConstructor(ClientServerObjectKey.class).newInstance(newKey(parent));
        copy._properties.putAll(original._properties);
        copy.set("PresentationName", uniqueName(parent, original.getBeanDisplayName()));
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
      ((ClientServerObjectManager<?>) parent).notifyObjectsChanged(new NeoProperty());
      return new NeoProperty();
    });
  }

  public synchronized ClientServerObjectKey newKey(ClientServerObject parent) {
    return new ClientServerObjectKey(this, _nextId++, parent);
  }

  void register(int id, ClientServerObject object) {
    _objects.put(id, object);
  }

  public void remove(ClientServerObject object) {
    _objects.values().remove(object);
  }

  public ClientServerObject getObject(int id) {
    return _objects.get(id);
  }

  public <T> List<T> getObjects(Class<T> type) {
    List<T> found = new ArrayList<>();
    synchronized (_objects) {
      for (ClientServerObject o : _objects.values()) {
        if (type.isInstance(o)) {
          found.add(type.cast(o));
        }
      }
    }
    return found;
  }

  /** The first of "base 1", "base 2", ... that no child of the parent is named. */
  public String uniqueName(ClientServerObject parent, String base) {
    for (int n = 1;; n++) {
      String name = base + " " + n;
      if (getObjects(NamedObject.class).stream().noneMatch(o -> o.getParent() == parent && name.equals(o.getPresentationName()))) {
        return name;
      }
    }
  }

  public void addCommand(String name, Function<NeoProperty, NeoProperty> command) {
    _commands.put(name, command);
  }

  public NeoProperty execute(String name, NeoProperty args) {
    Function<NeoProperty, NeoProperty> command = _commands.get(name);
    if (command == null) {
      throw new IllegalArgumentException("Unknown server command: " + name);
    }
    return command.apply(args);
  }

  void journal(String line) {
    _journal.add(line);
  }

  public List<String> getJournal() {
    return new ArrayList<>(_journal);
  }
}
