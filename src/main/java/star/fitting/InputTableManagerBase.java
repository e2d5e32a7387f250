/*
 * Manages the InputTableBase children of a fitting model. Creation and removal go through server
 * commands that name this manager as "Parent". createInputTable journals only after the command
 * has returned and the new object is resolved, while removeInputTable journals before sending its
 * command.
 */
package star.fitting;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.locale.annotation.StarBean;

@StarBean(display = "Inputs", hint = "Optimization Input Data Tables")
public class InputTableManagerBase extends ClientServerObjectManager<InputTableBase> {
  public InputTableManagerBase(ClientServerObjectKey key) {
    super(key);
  }

  public Class<? extends ClientServerObject> getManagedType()
  {
    return InputTableBase.class;
  }

  public InputTableBase createInputTable() {
    NeoProperty args = new NeoProperty();
    args.put("Parent", this);
    NeoProperty response = this.execute("CreateInputTable", args);
    // The new table's key comes back under "InputTableBase" and is resolved through the object
    // registry into its client proxy.
    ClientServerObjectKey key = response.getObjectKey("InputTableBase", getObjectRegistry());
    InputTableBase  created = (InputTableBase) key.getObject();
    methodToJournal("createInputTable");
    return created;
  }

  public void removeInputTable(InputTableBase table) {
    NeoJournableArgument[] jArgs = {table};
    methodToJournal("removeInputTable", jArgs);

    NeoProperty args = new NeoProperty();
    args.put("Parent", this);
    args.put("InputTableBase", table);

    this.execute("RemoveInputTable", args);
  }
}
