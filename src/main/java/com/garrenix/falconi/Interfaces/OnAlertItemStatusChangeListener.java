/*
 * Callback an alert row fires with its item and list position.
 */
package com.garrenix.falconi.Interfaces;

import com.garrenix.falconi.model.AlertModel;

public interface OnAlertItemStatusChangeListener {
    public void onStatusChange(AlertModel item, int pos);
}
