/*
 * Client proxy for one fitted coefficient of a material property method. Its value, bounds, active
 * flag, sensitivity and units are server properties stored under string keys. The display name and
 * index are resolved lazily by matching the "Property" string against the method's bean property
 * descriptors. Value, min and max are DoubleWithUnits objects created once with the parameter's
 * units. Each getter then overwrites them with the current SI property, so callers keep getting
 * the same object holding the latest value.
 */
package star.fitting;

import java.beans.PropertyDescriptor;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.DoubleWithUnits;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.material.MaterialPropertyMethod;

@StarBean(display = "Parameter", hint = "Rheology Input")
public class Parameter extends ClientServerObject {
    private String METHOD = "Method";
    private String PROPERTY = "Property";
    private String VALUE = "Value";
    private String MIN_VALUE = "MinValue";
    private String MAX_VALUE = "MaxValue";
    private String ACTIVE = "Active";
    private String UNITS = "Units";
    private String SENSITIVITY = "Sensitivity";

    private String _name = null;
    /**
     * Stays -1 until getName resolves it.
     */
    private int _index = -1;

    private DoubleWithUnits _value = null;
    private DoubleWithUnits _maxValue = null;
    private DoubleWithUnits _minValue = null;
    private Units _units = null;

    public Parameter(ClientServerObjectKey key) {
        super(key);
    }

    public MaterialPropertyMethod getMethod() {
        return (MaterialPropertyMethod) this.getClientServerObject(METHOD);
    }

    private String getProperty() {
        return this.getString(PROPERTY);
    }

    public int getIndex() {
        // The index is only set as a side effect of getName, so name resolution runs first when it
        // has not yet happened.
        if (_name == null) {
            getName();
        }
        return _index;
    }

    public String getPresentationName() {
        return getContext() + "/" + getName();
    }

    public String getName() {
        if (_name == null) {
            PropertyDescriptor[] props = getMethod().getBeanPropertyDescriptors();
            // The first descriptor whose name matches case-insensitively wins, and its position in
            // the descriptor array becomes the index used for sorting.
            for (int i = 0; i != props.length; ++i) {
                if (props[i].getName().equalsIgnoreCase(getProperty())) {
                    _name = props[i].getDisplayName();
                    _index = i;
                    break;
                }
            }
        }

        // Without a match, the raw property string becomes the name and the index is 0, so such
        // parameters sort first within their method.
        if (_name == null) {
            _name = getProperty();
            _index = 0;
        }

        return _name;
    }

    public String getContext() {
        return getMethod().getMaterialProperty().getBeanDisplayName();
    }

    private Units getUnits() {
        return (Units) getClientServerObject(UNITS);
    }

    public double getSensitivity() {
        return getDouble(SENSITIVITY);
    }

    public DoubleWithUnits getMinValue() {
        if (_minValue == null) {
            _minValue = new DoubleWithUnits(getDouble(MIN_VALUE), getUnits());
        }

        // Refreshed on every call. A DoubleWithUnits returned earlier is the same object and is
        // overwritten here too.
        _minValue.setSIValue(getDouble(MIN_VALUE));
        return _minValue;
    }

    public void setMinValue(double v) {
        // Updates the cached object first, then the server property, so both hold the same SI
        // value.
        getMinValue().setSIValue(v);
        this.set(MIN_VALUE, v);
    }

    public DoubleWithUnits getMaxValue() {
        if (_maxValue == null) {
            _maxValue = new DoubleWithUnits(getDouble(MAX_VALUE), getUnits());
        }

        _maxValue.setSIValue(getDouble(MAX_VALUE));
        return _maxValue;
    }

    public void setMaxValue(double v) {
        getMaxValue().setSIValue(v);
        this.set(MAX_VALUE, v);
    }

    public DoubleWithUnits getValue() {
        if (_value == null) {
            _value = new DoubleWithUnits(getDouble(VALUE), getUnits());
        }

        _value.setSIValue(getDouble(VALUE));
        return _value;
    }

    public void setValue(double v) {
        getValue().setSIValue(v);
        this.set(VALUE, v);
    }

    public boolean getActive() {
        return getBoolean(ACTIVE);
    }

    public void setActive(boolean b) {
        this.set(ACTIVE, b);
    }
}
