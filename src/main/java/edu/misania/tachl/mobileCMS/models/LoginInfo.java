/*
 * Holds the fields of one sign-in's audit record as public fields, each with a plain setter that
 * stores its argument unchanged and checks nothing.
 */
package edu.misania.tachl.mobileCMS.models;

import org.joda.time.DateTime;

/**
 * The audit record of one sign-in.
 */
public class LoginInfo {
    /**
     * The only date held as a Joda-Time DateTime; the two other login dates are plain strings,
     * kept in whatever form the caller passes.
     */
    public DateTime LoginDateUTC;
    public String LoginDateDTO;
    public String LoginDateCTZ;
    public String Manufacturer;
    public String Network;
    public String Model;
    public String OS;
    public String AppVersion;

    public void setLoginDateUTC(DateTime loginDateUTC) {
        LoginDateUTC = loginDateUTC;
    }

    public void setLoginDateDTO(String loginDateDTO) {
        LoginDateDTO = loginDateDTO;
    }

    public void setLoginDateCTZ(String loginDateCTZ) {
        LoginDateCTZ = loginDateCTZ;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }

    public void setNetwork(String network) {
        Network = network;
    }

    public void setModel(String model) {
        Model = model;
    }

    /**
     * The parameter shares the field's name, so the assignment needs this. to reach the field
     * rather than the parameter.
     */
    public void setOS(String OS) {
        this.OS = OS;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }
}
