// Stands in for the host application's client API: the base of every simulation object, with
// its property store, server commands, journalling and change notification.
package star.base.neo;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

public class ClientServerObject implements NeoJournableArgument {
  private final ClientServerObjectKey _key;
  final Map<String, Object> _properties = Collections.synchronizedMap(new HashMap<>());
  private final NeoSubject _changedObservable = new NeoSubject();

  public ClientServerObject(ClientServerObjectKey key) {
    _key = key;
    key._registry.register(key._id, this);
  }

  public ObjectRegistry getObjectRegistry() {
    return _key._registry;
  }

  public ClientServerObject getParent() {
    return _key._parent;
  }

  public Collection<Object> getChildren() {
    return new Vector<>();
  }

  public String getString(String name) {
    return (String) _properties.get(name);
  }

  public double getDouble(String name) {
    Object value = _properties.get(name);
    return value == null ? 0.0 : ((Number) value).doubleValue();
  }

  public boolean getBoolean(String name) {
    return Boolean.TRUE.equals(_properties.get(name));
  }

  public ClientServerObject getClientServerObject(String name) {
    return (ClientServerObject) _properties.get(name);
  }

  public void set(String name, Object value) {
    _properties.put(name, value);
    NeoProperty p = new NeoProperty();
    p.put("property", name);
    firePropertyChange(p);
  }

  public NeoProperty execute(String command, NeoProperty args) {
    return getObjectRegistry().execute(command, args);
  }

  public void methodToJournal(String method) {
    methodToJournal(method, new NeoJournableArgument[0]);
  }

  public void methodToJournal(String method, NeoJournableArgument[] args) {
    List<String> symbols = new ArrayList<>();
    for (NeoJournableArgument a : args) {
      symbols.add(a.asJournalSymbol());
    }
    getObjectRegistry().journal(asJournalSymbol() + "." + method + "(" + String.join(", ", symbols) + ");");
  }

  public String asJournalSymbol() {
    return getParent() == null ? "simulation.getObject(\"" + this + "\")" : getParent().journalChild(this);
  }

  public String journalChild(ClientServerObject child) {
    return asJournalSymbol() + ".getObject(\"" + child + "\")";
  }

  public NeoSubject getChangedObservable() {
    return _changedObservable;
  }

  public void firePropertyChange(NeoProperty p) {
    _changedObservable.notifyObservers(p);
  }

  /** The bean properties marked with StarBeanProperty, under their display names. */
  public PropertyDescriptor[] getBeanPropertyDescriptors() {
    List<PropertyDescriptor> found = new ArrayList<>();
    try {
      for (PropertyDescriptor d : Introspector.getBeanInfo(getClass()).getPropertyDescriptors()) {
        StarBeanProperty a = d.getReadMethod() == null ? null : d.getReadMethod().getAnnotation(StarBeanProperty.class);
        if (a != null) {
          d.setDisplayName(a.display());
          d.setShortDescription(a.hint());
          found.add(d);
        }
      }
    } catch (IntrospectionException e) {
      throw new IllegalStateException(e);
    }
    return found.toArray(new PropertyDescriptor[0]);
  }

  public String getBeanDisplayName() {
    for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
      if (c.isAnnotationPresent(StarBean.class)) {
        return c.getAnnotation(StarBean.class).display();
      }
    }
    return getClass().getSimpleName();
  }
}
