/*
 * Holds one map building: its name, its tappable rectangle and the text lines shown about it. The
 * constructor keeps the given objects, and the getters return those same objects.
 */
package customapp.com.custommobileapp;

import android.graphics.Rect;

import java.util.List;

public class BuildingInfo {

    private String buildingName;
    // The building's area on the map, in map pixels
    private Rect area;
    /**
     * One shown line per entry, in list order.
     */
    private List<String> listInfo;

    public BuildingInfo(String buildingName, Rect area, List<String> listInfo) {
        this.buildingName = buildingName;
        this.area = area;
        this.listInfo = listInfo;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public Rect getArea() {
        return area;
    }

    public List<String> getListInfo() {
        return listInfo;
    }
}
