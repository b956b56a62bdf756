/*
 * Turns the SIM's country and network codes from the resource Configuration into an operator
 * number.
 */
package com.elvario.rabbitrunner.uc;

import android.content.Context;
import android.content.res.Configuration;

public class ChargingSDK {

    /**
     * The SIM's operator, read from its MCC and MNC: 1 China Mobile, 2 China Unicom, 3 China
     * Telecom, 0 any other or no SIM.
     */
    public static int getMobileType(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (config.mcc != 460) {
            return 0;
        }
        switch (config.mnc) {
        // Configuration.mnc is 0 when unset, and an actual 00 arrives as MNC_ZERO, so mnc00 gives
        // 1 while an unset mnc falls to default and gives 0.
        case Configuration.MNC_ZERO:
        case 2:
        case 4:
        case 7:
        case 8:
            return 1;
        case 1:
        case 6:
        case 9:
            return 2;
        case 3:
        case 5:
        case 11:
            return 3;
        default:
            return 0;
        }
    }
}
