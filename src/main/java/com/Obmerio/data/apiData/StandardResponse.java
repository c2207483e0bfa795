/*
 * Holds a reply's status and message, where the status is text rather than a number.
 */
package com.Obmerio.data.apiData;

public class StandardResponse {
    public String status;
    public String message;
}
