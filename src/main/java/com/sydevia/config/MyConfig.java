/*
 * Index 0 names the ceiling mode, 1 wall and 2 desktop; higher bit numbers have no name here.
 */
package com.sydevia.config;

/**
 * Names of the fish-eye mounting modes, indexed by the bit number of FishEyePlatform.SetupMode
 * (the same value the device takes as Camera.FishEye "Secene"). They are translation keys.
 */
public class MyConfig {
    public static final String[] Fish_Mode = {"Fish_Mode_Ceiling", "Fish_Mode_Wall", "Fish_Mode_Desktop"};
}
