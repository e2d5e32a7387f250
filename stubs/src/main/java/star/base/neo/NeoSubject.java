// Stands in for the host application's client API: a subject that observers join.
package star.base.neo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NeoSubject {
  private final List<NeoObserver> _observers = new CopyOnWriteArrayList<>();

  public void addObserver(NeoObserver o) {
    _observers.add(o);
    o._subjects.add(this);
  }

  void removeObserver(NeoObserver o) {
    _observers.remove(o);
  }

  public int countObservers() {
    return _observers.size();
  }

  public void notifyObservers() {
    notifyObservers(null);
  }

  public void notifyObservers(Object arg) {
    for (NeoObserver o : _observers) {
      o.update(this, arg);
    }
  }
}
