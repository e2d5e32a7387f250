/*
 * Client-side proxy for one experiment input table. It holds Active and Exponential flags stored
 * as server properties and a Table stored under "Data". Fitted results are fetched from the server
 * on demand through "GetResultsData" and wrapped in Results. In that wrapper, the "Results" vector
 * lists tag names, and each tag maps to a DoubleVector series. The wrapper is cached until
 * notifyResultsChanged clears it, so the next getResults call fetches again.
 */
package star.fitting;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.common.Table;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display = "Input Table", hint = "Experiment Input")
public class InputTableBase extends NamedObject {
    /**
     * Read-only view over one results response; series are converted to plain arrays on each call.
     */
    public class Results {
        private NeoProperty _props;
        protected Results(NeoProperty props) {
            _props = props;
        }
        public Vector getDataSets() {
            return _props.getVector("Results");
        }
        public String getTableColumnLabel(int col) {
            // Labels are 1-based, so column 0 becomes "Result 1".
            return "Result " + Integer.toString(col + 1);
        }
        public int getNumSeries() {
            return getDataSets().size();
        }
        /**
         * col indexes the tag list from "Results", so an out-of-range value throws from
         * Vector.get. A tag with no stored vector yields null.
         */
        public double[] getSeries(int col) {
            String tag = (String) getDataSets().get(col);
            DoubleVector v = _props.getDoubleVector(tag);
            if (v != null) {
                return v.toDoubleArray();
            } else {
                return null;
            }
        }
        public double[] getSeries(String tag) {
            DoubleVector v = _props.getDoubleVector(tag);
            if (v != null) {
                return v.toDoubleArray();
            } else {
                return null;
            }
        }
    }

    public static final String ACTIVEFLAG = "Active";
    @StarBeanProperty(display = "Active", hint = "Whether input acts on fitting")
    public boolean getActive() { return this.getBoolean(ACTIVEFLAG); }
    public void setActive(boolean val) { this.set(ACTIVEFLAG, val); }

    public static final String EXPONENTIAL = "Exponential";
    @StarBeanProperty(display = "Exponential Data", hint = "Data in the table are of exponential character and should be linearized by applying log transformation.")
    public boolean getExponential() { return this.getBoolean(EXPONENTIAL); }
    public void setExponential(boolean val) { this.set(EXPONENTIAL, val); }

    public InputTableBase(ClientServerObjectKey key) {
        super(key);
    }

    /**
     * Empty means no child objects; the contents of the data table are not checked.
     */
    public boolean isEmpty() {
        return this.getChildren().isEmpty();
    }

    public void ChildrenChanged(NeoProperty arg) {
        getChangedObservable().notifyObservers();
    }

    @Override
    public Collection<Object> getChildren() {
        return new Vector<>(super.getChildren());
    }

    private String DATA_TAG = "Data";
    @StarBeanProperty(display = "Data Table", hint = "Experiment Data Table")
    public Table getData() {
        return (Table) this.getClientServerObject(DATA_TAG);
    }
    public void setData(Table s) {
        this.set(DATA_TAG, s);
    }

    private Results _results;
    /**
     * Only the first call after a reset makes a server round trip; later calls return the same
     * wrapper.
     */
    public Results getResults() {
        if (_results == null) {
            NeoProperty args = new NeoProperty();
            args.put("InputTableBase", this);
            NeoProperty response = this.execute("GetResultsData", args);
            _results = new Results(response);
        }
        return _results;
    }

    private NeoSubject resultsChangedObservable = null;
    public NeoSubject getResultsChangedObservable() {
        if (resultsChangedObservable == null) {
            resultsChangedObservable = new NeoSubject();
        }

        return resultsChangedObservable;
    }
    public void notifyResultsChanged(NeoProperty props) {
        // reset results
        _results = null;
        // Observers run after the cache is cleared, so a getResults call made from an observer
        // fetches fresh data.
        getResultsChangedObservable().notifyObservers();
    }
}
