// Stands in for the host application's client API: the host's Rename action.
package star.coremodule.actions;

import org.openide.actions.RenameAction;

public class RenameObjectAction extends RenameAction {
}
