package com.dorratia.qingli.base;

import com.dorratia.qingli.model.Material;

import java.util.List;

/**
 * Callback that receives the list of Material once loading completes.
 */
public interface MaterialListener {
    void onMaterialsLoaded(List<Material> materials);
}
