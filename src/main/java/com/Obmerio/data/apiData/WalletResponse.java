/*
 * Holds a wallet summary reply: balance, reward points and their conversion settings, bonus amount
 * and expiry, ride totals, and a list of past recharges with order id, amount, date and user type.
 */
package com.Obmerio.data.apiData;

import java.util.ArrayList;
import java.util.List;

public class WalletResponse {
    public Integer status;
    public String message;
    public String wallet_amount;
    public String reward_points;
    public String is_amount_conversion;
    public String bouns_conversion;
    public String total_ride;
    public String bonus_amount;
    public String bonus_amt_expiry;
    public String reward_points_info;
    public String reward_points_conversion_amount;
    public String reward_points_percentage;
    public String ride_info;
    public List<recharge_wallets> recharge_wallets = new ArrayList<>();

    /**
     * Shares its name with the field that lists it; that list starts empty rather than null.
     */
    public class recharge_wallets {
        public String order_id;
        public String recharge_amount;
        public String created_date;
        public String user_type;
    }
}
