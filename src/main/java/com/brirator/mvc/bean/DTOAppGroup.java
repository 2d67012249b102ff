/*
 * Row for a sectioned list adapter: one constructor makes a titled header row, the other an item
 * row wrapping a DTOApp.
 */
package com.brirator.mvc.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class DTOAppGroup extends SectionEntity<DTOApp> {

    public DTOAppGroup(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public DTOAppGroup(DTOApp dtoApp) {
        super(dtoApp);
    }
}
