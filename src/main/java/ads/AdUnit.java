package ads;

/**
 * One ad unit of the server config: a unit id, or a placement id with its app id.
 */
public class AdUnit {

    private final String unitId;
    private final String appId;

    public AdUnit(String unitId) {
        this(unitId, null);
    }

    public AdUnit(String unitId, String appId) {
        this.unitId = unitId;
        this.appId = appId;
    }

    public String getUnitId() {
        return unitId;
    }
}
