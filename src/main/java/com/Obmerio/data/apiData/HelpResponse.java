/*
 * Holds a status code, a message and a list of help entries, each an id with its content; the list
 * starts empty rather than null.
 */
package com.Obmerio.data.apiData;

import java.util.ArrayList;
import java.util.List;

public class HelpResponse {
    public Integer status;
    public String message;
    public List<Detail> details = new ArrayList<>();

    public class Detail {
        public String help_id;
        public String help_content;
    }
}
