/*
 * Stand-in for the Hisense scale SDK's HisenseAndroidSDK.ScalesOS.WeightInfo (one scale reading).
 * Only the members this program calls.
 */
package HisenseAndroidSDK.ScalesOS;

public class WeightInfo {

    private final String netWeight;
    private final String status;

    WeightInfo(String netWeight, String status) {
        this.netWeight = netWeight;
        this.status = status;
    }

    public String getNetWeight() {
        return netWeight;
    }

    /**
     * "Stable", "UnStable" or "Error".
     */
    public String getStatus() {
        return status;
    }
}
