/*
 * Mutable wrapper holding one ManualTrader under the JSON key manualTrader; with none set, the
 * getter returns null.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

public class TraderSelection {

    @SerializedName("manualTrader")
    private ManualTrader mManualTrader;

    public ManualTrader getManualTrader() {
        return mManualTrader;
    }

    public void setManualTrader(ManualTrader manualTrader) {
        mManualTrader = manualTrader;
    }

}
