package com.Obmerio.data.apiData;

import java.util.ArrayList;
import java.util.List;

/**
 * Promotions, each with its status line and message.
 */
public class PromoDataList {
    public List<PromoData> promoDatas = new ArrayList<>();

    public static class PromoData {
        public String status, message;

        public String getStatus() { return status; }
        public String getMessage() { return message; }
    }
}
