package com.qualcomm.snapdragon.spaces.serviceshelper;

public final class R {

    private R() {}

}
