package com.dorratia.qingli.base;

import com.dorratia.qingli.model.Material;

import java.util.List;

/**
 * Callback that receives the selected Material each time the selection changes.
 */
public interface MaterialListener {
    void onSelectionChanged(List<Material> selected);
}
