/*
 * Client-side calibration model that sends each fitting action to the server as a named command,
 * passing itself under the "FittingModel" key. Concrete subclasses supply the input-table manager
 * and the parameter manager. The input tables are added to the child list, and both managers get
 * their own journal paths. updateFit runs two local checks first, bound order and then value
 * range, and sends its command only when both pass; otherwise a dialog lists the offending
 * parameters. Refresh and reset fire a "Parameters" property change after their command, and fit
 * progress is relayed through a subject created on first use.
 */
package star.fitting;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.Model;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;

@StarBean(display = "Material Calibration", hint = "Material Calibration Model")
public abstract class FittingModel extends Model {
   public FittingModel(ClientServerObjectKey key) {
      super(key);
   }

   public abstract InputTableManagerBase getInputTables();

   public abstract ParameterManager getParameters();

   public boolean isEmpty() { return false; }

   @Override
   public Collection<Object> getChildren() {
      // Builds a new Vector from the parent's children, so appending the input-table manager
      // changes only the returned list.
      Vector<Object> keys = new Vector<>(super.getChildren());
      keys.add(getInputTables());
      return keys;
   }

   public void refreshParameters() {
      methodToJournal("refreshParameters");
      NeoProperty args = new NeoProperty();
      args.put("FittingModel", this);
      this.execute("RefreshParametersCommand", args);

      // Fired after the server command has run, so listeners that re-read parameters on the
      // "Parameters" change see the refreshed values.
      NeoProperty p = new NeoProperty();
      p.put("property", "Parameters");
      this.firePropertyChange(p);
   }

   @StarField("Active Parameters out of Range")
   private static final String LABEL_PARAMETERS_DLG = Localizer.getField("LABEL_PARAMETERS_DLG");

   @StarField("Following active parameters are out of range")
   private static final String LABEL_PARAMETERS_MSG = Localizer.getField("LABEL_PARAMETERS_MSG");
   /**
    * Reports every active parameter whose value lies outside its bounds; inactive ones are
    * skipped. All comparisons use SI values, so display units do not affect the result. Both ends
    * are inclusive: with min 1 and max 5, a value of 5 passes and 5.1 is listed. All offenders go
    * into one dialog, and the method then returns false.
    */
   private boolean checkParameters() {
      String message = "";
      for (Parameter p : this.getParameters().getObjects()) {
         if (p.getActive()
              && (p.getValue().getSIValue() < p.getMinValue().getSIValue()
                  || p.getValue().getSIValue() > p.getMaxValue().getSIValue())) {
            message += p.getName() + " "
                    + p.getValue() + " <"
                    + p.getMinValue() + ","
                    + p.getMaxValue() + ">\n";
         }
      }

      if (message.length() != 0) {
         NeoGui.showMessageDialog(LABEL_PARAMETERS_DLG, LABEL_PARAMETERS_MSG + ":\n" + message, null);
         return false;
      }

      return true;
   }

   @StarField("Invalid Bounds")
   private static final String LABEL_PARAMETER_BOUNDS_DLG = Localizer.getField("LABEL_PARAMETER_BOUNDS_DLG");

   @StarField("The following parameter limits are invalid:")
   private static final String LABEL_PARAMETER_BOUNDS_MSG = Localizer.getField("LABEL_PARAMETER_BOUNDS_MSG");
   /**
    * Flags active parameters whose minimum is not strictly below the maximum, so equal bounds such
    * as min 2 and max 2 also count as invalid.
    */
   private boolean checkParameterBounds() {
      String message = "";
      for (Parameter p : this.getParameters().getObjects()) {
         if (p.getActive() && p.getMinValue().getSIValue() >= p.getMaxValue().getSIValue()) {
            message += p.getName() + " <"
                    + p.getMinValue() + ","
                    + p.getMaxValue() + ">\n";
         }
      }

      if (message.length() != 0) {
         NeoGui.showMessageDialog(LABEL_PARAMETER_BOUNDS_DLG, LABEL_PARAMETER_BOUNDS_MSG + ":\n" + message, null);
         return false;
      }

      return true;
   }

   /**
    * Created on first access, so subscribers and notifyProgressChanged always share the same
    * subject instance.
    */
   private NeoSubject progressChangedObservable = null;
   public NeoSubject getProgressChangedObservable() {
      if (progressChangedObservable == null) {
         progressChangedObservable = new NeoSubject();
      }

      return progressChangedObservable;
   }

   public void notifyProgressChanged(NeoProperty props) {
      // Observers receive only the "Progress" double taken from the server's property bag.
      getProgressChangedObservable().notifyObservers(props.getDouble("Progress"));
   }

   public boolean updateFit() {
      // The && short-circuits: if any bounds are invalid, only that dialog appears and the range
      // check is skipped. Journaling and the server command happen only after both checks pass.
      if (checkParameterBounds() && checkParameters()) {
       methodToJournal("updateFit");

       NeoProperty args = new NeoProperty();
       args.put("FittingModel", this);
       this.execute("UpdateFitCommand", args);
       return true;
      }

      return false;
   }

   /**
    * Unlike the other fit actions, this one is not journaled, and the parameter checks are not
    * run.
    */
   public void interruptFit() {
      NeoProperty args = new NeoProperty();
      args.put("FittingModel", this);
      this.execute("InterruptFitCommand", args);
   }

   public void storeFit() {
   methodToJournal("storeFit");

   NeoProperty args = new NeoProperty();
   args.put("FittingModel", this);
   this.execute("StoreFitCommand", args);
  }

   public void undoFit() {
      methodToJournal("undoFit");

      NeoProperty args = new NeoProperty();
      args.put("FittingModel", this);
      this.execute("UndoFitCommand", args);
   }

   public void resetParameters() {
      methodToJournal("resetParameters");

      NeoProperty args = new NeoProperty();
      args.put("FittingModel", this);
      this.execute("ResetParametersCommand", args);

      NeoProperty p = new NeoProperty();
      p.put("property", "Parameters");
      this.firePropertyChange(p);
   }

   @Override
   public String journalChild(ClientServerObject child) {
     // Matches children by identity against the managers returned by the abstract getters. Any
     // other child falls back to the parent's journal text, which replaces the prefix built here.
     String j = this.asJournalSymbol() + ".";
     if (child == getInputTables())
        j += "getInputTables()";
     else if (child == getParameters())
        j += "getParameters()";
     else
        j = super.journalChild(child);

     return j;
   }
}
