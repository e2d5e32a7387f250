// Stands in for the host application's client API: a simulation object with a presentation name.
package star.base.neo;

public class NamedObject extends ClientServerObject {
  public NamedObject(ClientServerObjectKey key) {
    super(key);
  }

  public String getPresentationName() {
    return getString("PresentationName");
  }

  public void setPresentationName(String name) {
    set("PresentationName", name);
  }

  @Override
  public String toString() {
    return getPresentationName();
  }
}
