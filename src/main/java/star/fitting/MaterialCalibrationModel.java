package star.fitting;

import star.base.neo.ClientServerObjectKey;

/**
 * The concrete Material Calibration model that the host creates; its managers are held in its
 * "InputTables" and "Parameters" properties.
 */
public class MaterialCalibrationModel extends FittingModel {
    public MaterialCalibrationModel(ClientServerObjectKey key) {
        super(key);
    }

    private String INPUT_TABLES_TAG = "InputTables";
    @Override
    public InputTableManagerBase getInputTables() {
        // Each call reads the manager from the property store, so nothing is cached here; a
        // different type under the tag throws ClassCastException.
        return (InputTableManagerBase) this.getClientServerObject(INPUT_TABLES_TAG);
    }

    private String PARAMETERS_TAG = "Parameters";
    @Override
    public ParameterManager getParameters() {
        return (ParameterManager) this.getClientServerObject(PARAMETERS_TAG);
    }
}
