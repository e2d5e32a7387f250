/*
 * Manages Parameter children and caches an array of them ordered for display. The cache is built
 * on first request and cleared whenever object-changed or value-changed notifications arrive, so
 * the next request rebuilds it.
 */
package star.fitting;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;

public class ParameterManager extends ClientServerObjectManager<Parameter>
{
    public ParameterManager(ClientServerObjectKey key) {
        super(key);
    }

    private Parameter[] _sorted = null;

    public Class<? extends ClientServerObject> getManagedType() {
        return Parameter.class;
    }

    @Override
    public void notifyObjectsChanged(NeoProperty args) {
        // Cleared before the parent notifies, so listeners that ask for sorted parameters get a
        // rebuilt array.
        _sorted = null;
        super.notifyObjectsChanged(args);
    }

    private NeoSubject _valuesChangedObservable = null;
    public NeoSubject getValuesChangedObservable() {
        if (_valuesChangedObservable == null) {
            _valuesChangedObservable = new NeoSubject();
        }

        return _valuesChangedObservable;
    }
    public void notifyValuesChanged(NeoProperty props) {
        // reset sorted cache
        _sorted = null;
        getValuesChangedObservable().notifyObservers();
    }

    /**
     * Parameter list: within each run of consecutive parameters sharing the same method,
     * parameters are ordered by their property index.
     * @return the cached sorted parameters
     */
    public Parameter[] getSortedParameters() {
        if (_sorted == null) {
            // Sized by getChildrenCount and filled from getObjects in iteration order.
            _sorted = new Parameter[this.getChildrenCount()];
            Iterator<Parameter> it = this.getObjects().iterator();
            for (int i = 0; i != this.getChildrenCount(); ++i) {
                _sorted[i] = it.next();
            }

            // Runs are found by method identity (==) between adjacent entries only. For example,
            // methods A,A,B,A form runs [0,2), [2,3) and [3,4), so the two A runs are sorted
            // separately. Runs of one element are left unchanged, and Arrays.sort on objects is
            // stable, so equal indexes keep their order.
            for (int i = 0; i != this.getChildrenCount();) {
                int j = i;
                while (j != this.getChildrenCount() && _sorted[i].getMethod() == _sorted[j].getMethod()) {
                    ++j;
                }

                if (i < j - 1) {
                    Arrays.sort(_sorted, i, j, Comparator.comparing(Parameter::getIndex));
                }

                i = j;
            }
        }

        return _sorted;
    }
}
