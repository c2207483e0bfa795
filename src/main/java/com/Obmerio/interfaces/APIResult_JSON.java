/*
 * Callback contract reporting a success flag together with a JSON object payload.
 */
package com.Obmerio.interfaces;

import org.json.JSONObject;

public interface APIResult_JSON
{
    void getResult(boolean isSuccess, JSONObject message);
}
