// Stands in for the host application's client API: an observer that leaves every subject it
// joined when it is finished.
package star.base.neo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class NeoObserver {
  final List<NeoSubject> _subjects = new CopyOnWriteArrayList<>();

  public abstract void update(NeoSubject subject, Object arg);

  public void finish() {
    for (NeoSubject s : _subjects) {
      s.removeObserver(this);
    }
    _subjects.clear();
  }
}
