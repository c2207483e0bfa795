/*
 * Holds one vehicle model's fare settings, timing windows and image names as plain fields with get
 * and set pairs, with no logic of its own. Nothing is checked or converted on the way in or out,
 * so every fare, distance and charge keeps the int it was given and every timing stays an unparsed
 * string.
 */
package com.Obmerio.data;

public class ModelDetails {

    /**
     * Fares, charges and distances are whole ints, so a fractional amount must be rounded or
     * scaled before it is set, and an unset value reads as 0. These fields are package-private, so
     * other classes in this package can read or write them without the accessors.
     */
    int id,model_id,model_size,base_fare,night_fare,
            night_charge,evening_charge,minutes_fare,min_fare,
            cancellation_fare,above_km,below_km,below_above_km,
            min_km,waiting_fare,evening_fare;
    /**
     * An unset string reads as null, including the timing windows, which are kept exactly as
     * supplied with no format check.
     */
    String model_name,night_timing_from,night_timing_to,
            evening_timing_from,evening_timing_to,focus_image,
            unfocus_image,focus_image_ios,unfocus_image_ios;
    /**
     * Unlike the other strings, count and approx_fare start empty rather than null, so callers can
     * show or compare them before any setter runs.
     */
    String count = "";
    String approx_fare = "";


    /**
     * get_Id and set_Id act on the id field, which is separate from model_id.
     */
    public int get_Id() {
        return id;
    }

    public void set_Id(int id) {
        this.id = id;
    }

    public int getModel_id() {
        return model_id;
    }

    public void setModel_id(int model_id) {
        this.model_id = model_id;
    }


    public String getModel_Name() {
        return model_name;
    }

    public void setModel_Name(String model_name) {
        this.model_name = model_name;
    }

    public int getModel_size() {
        return model_size;
    }

    public void setModel_size(int model_size) {
        this.model_size = model_size;
    }

    public int getBase_fare() {
        return base_fare;
    }

    public void setBase_fare(int base_fare) {
        this.base_fare = base_fare;
    }

    public int getMin_fare() {
        return min_fare;
    }

    public void setMin_fare(int min_fare) {
        this.min_fare = min_fare;
    }

    public int getCancellation_fare() {
        return cancellation_fare;
    }

    public void setCancellation_fare(int cancellation_fare) {
        this.cancellation_fare = cancellation_fare;
    }

    public int getMin_km() {
        return min_km;
    }

    public void setMin_km(int min_km) {
        this.min_km = min_km;
    }

    public int getBelow_above_km() {
        return below_above_km;
    }

    public void setBelow_above_km(int below_above_km) {
        this.below_above_km = below_above_km;
    }


    public int getBelow_km() {
        return below_km;
    }

    public void setBelow_km(int below_km) {
        this.below_km = below_km;
    }

    public int getAbove_km() {
        return above_km;
    }

    public void setAbove_km(int above_km) {
        this.above_km = above_km;
    }


    public int getNight_charge() {
        return night_charge;
    }

    public void setNight_charge(int night_charge) {
        this.night_charge = night_charge;
    }

    public String getNight_timing_from() {
        return night_timing_from;
    }

    public void setNight_timing_from(String night_timing_from) {
        this.night_timing_from = night_timing_from;
    }

    public String getNight_timing_to() {
        return night_timing_to;
    }

    public void setNight_timing_to(String night_timing_to) {
        this.night_timing_to = night_timing_to;
    }

    public int getNight_fare() {
        return night_fare;
    }

    public void setNight_fare(int night_fare) {
        this.night_fare = night_fare;
    }

    public int getEvening_charge() {
        return evening_charge;
    }

    public void setEvening_charge(int evening_charge) {
        this.evening_charge = evening_charge;
    }

    public String getEvening_timing_from() {
        return evening_timing_from;
    }

    public void setEvening_timing_from(String evening_timing_from) {
        this.evening_timing_from = evening_timing_from;
    }

    public int getMinutes_fare() {
        return minutes_fare;
    }

    public void setMinutes_fare(int minutes_fare) {
        this.minutes_fare = minutes_fare;
    }

    public String getEvening_timing_to() {
        return evening_timing_to;
    }

    public void setEvening_timing_to(String evening_timing_to) {
        this.evening_timing_to = evening_timing_to;
    }

    public int getEvening_fare() {
        return evening_fare;
    }

    public void setEvening_fare(int evening_fare) {
        this.evening_fare = evening_fare;
    }

    public int getWaiting_fare() {
        return waiting_fare;
    }

    public void setWaiting_fare(int waiting_fare) {
        this.waiting_fare = waiting_fare;
    }

    public String getFocus_image() {
        return focus_image;
    }

    public void setFocus_image(String focus_image) {
        this.focus_image = focus_image;
    }

    public String getUnfocus_image() {
        return unfocus_image;
    }

    public void setUnfocus_image(String unfocus_image) {
        this.unfocus_image = unfocus_image;
    }

    /**
     * The _ios image names are stored alongside the plain ones and returned unchanged; nothing
     * here chooses between them.
     */
    public String getFocus_image_ios() {
        return focus_image_ios;
    }

    public void setFocus_image_ios(String focus_image_ios) {
        this.focus_image_ios = focus_image_ios;
    }

    public String getUnfocus_image_ios() {
        return unfocus_image_ios;
    }

    public void setUnfocus_image_ios(String unfocus_image_ios) {
        this.unfocus_image_ios = unfocus_image_ios;
    }

    /**
     * setavail_nos and getavail_nos read and write the count field; no accessor is named after
     * count itself.
     */
    public void setavail_nos(String count){
        this.count = count;
    }

    public String getavail_nos(){
        return count;
    }

    /**
     * approx_fare is a String, unlike the int fares, so it holds whatever text the caller has
     * already formatted.
     */
    public void setApprox_fare(String approx_fare) {
        this.approx_fare = approx_fare;
    }

    public String getApprox_fare() {
        return approx_fare;
    }
}
