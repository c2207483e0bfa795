/*
 * Holds a company configuration reply: key, base URL, status, message and Android settings with
 * passenger and driver language lists.
 */
package com.Obmerio.data.apiData;

import java.util.ArrayList;

public class CompanyDomainResponse {

    public String apikey;
    public String baseurl;
    public String encode;
    public String message;
    public String status;
    public ANDROIDPaths androidPaths;

    public class ANDROIDPaths{
        public String static_image;
        public String colorcode;
        public ArrayList<Passenger_language> passenger_language;
        public ArrayList<Driver_language> driver_language;
    }

    /**
     * Passenger entries add a language code and design type that driver entries lack; neither list
     * has an initializer, so both stay null until assigned.
     */
    public class Passenger_language{
        public String language;
        public String language_code;
        public String design_type;
        public String url;
    }

    public class Driver_language{
        public String language;
        public String url;
    }
}
