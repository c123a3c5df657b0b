/*
 * A rule whose source names a list; MappingEngine.doMapping runs its nested rules once per
 * element, prefixing their paths with this item's paths plus the index.
 */
package com.dc.esb.mapping.newmapping;

import java.util.ArrayList;
import java.util.List;

public class ForeachMappintItem extends MappingItem {

    private List<MappingItem> subMappings = new ArrayList<MappingItem>();

    public ForeachMappintItem(String sourcePath, String targetPath) {
        super(sourcePath, targetPath);
    }

    public void addMapping(MappingItem mappingItem){
        subMappings.add(mappingItem);
    }

    public int size() {
        return subMappings.size();
    }

    public List<MappingItem> getMappings(){
        return this.subMappings;
    }

    /**
     * A null list is ignored and the current one kept.
     */
    public void setMappings(List<MappingItem> mappings) {
        if(mappings != null){
            this.subMappings = mappings;
        }
    }
}
