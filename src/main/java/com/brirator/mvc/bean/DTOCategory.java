/*
 * Groups a list of DTOApp under an integer type. getCategoryStr labels type 1 as video apps and
 * every other value as other apps.
 */
package com.brirator.mvc.bean;

import java.util.List;

public class DTOCategory {
    private int type;
    private List<DTOApp> dtoApps;

    public DTOCategory(int type, List<DTOApp> dtoApps) {
        this.type = type;
        this.dtoApps = dtoApps;
    }

    public int getType() {
        return type;
    }

    public List<DTOApp> getDtoApps() {
        return dtoApps;
    }

    public String getCategoryStr() {
        return type == 1 ? "视频应用" : "其他应用";
    }
}
