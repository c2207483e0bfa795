/*
 * Pairs a time value with its type, both kept as unparsed strings.
 */
package com.Obmerio.data.apiData;

public class BookLaterInterval {
    public String time;
    public String type;
}
