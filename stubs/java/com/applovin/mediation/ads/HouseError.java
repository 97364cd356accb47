// Stand-in for AppLovin MAX (helper): the error reported when a full-screen ad is shown before it is ready.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxError;

class HouseError implements MaxError {
    static final int FULLSCREEN_AD_NOT_READY = -24;

    private final int code;
    private final String message;

    HouseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
