/*
 * Holds a wallet history reply: status, message, balance, currency and a list of transaction
 * entries. Each entry maps the JSON keys created_date, notes and transaction_type onto the fields
 * createdate, payment_notes and type through Gson's SerializedName, while amount and
 * current_balance keep their own names. The accessors for the renamed fields follow the JSON key
 * names; for example getnotes returns payment_notes.
 */
package com.Obmerio.data.apiData;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WalletHistoryResponse {
    public String message;
    /**
     * A primitive int, so it reads 0 when never set, whereas every other response here uses
     * Integer or String for status and can hold null.
     */
    public int status;
    public String wallet_balance;
    public String currency;
    public ArrayList<WalletDet> details = new ArrayList<>();

    /**
     * Static nested, so it can be built without a WalletHistoryResponse instance; its constructor
     * also prints the date and notes to standard output.
     */
    public static class WalletDet {
        @SerializedName("created_date")
        public String createdate;
        @SerializedName("notes")
        public String payment_notes;
        @SerializedName("transaction_type")
        public int type;
        public String amount;
        public String current_balance;

        public String getCurrent_balance() {
            return current_balance;
        }

        public void setCurrent_balance(String current_balance) {
            this.current_balance = current_balance;
        }

        public WalletDet(String createdate,
                         String payment_notes,
                         int type, String amount,String current_balance) {
            this.createdate = createdate;

            this.payment_notes = payment_notes;
            this.type = type;
            this.amount = amount;
            this.current_balance = current_balance;


            System.out.println("wallet detect" + createdate + "notes" + payment_notes);
        }


        public String getcreatedate() {
            return createdate;
        }

        public void setcreatedate(String createdate) {
            this.createdate = createdate;
        }


        public String getnotes() {
            return payment_notes;
        }

        public void setnotes(String notes) {
            this.payment_notes = notes;
        }

        public int gettransaction_type() {
            return type;
        }

        public void settransaction_type(int transaction_type) {
            this.type = transaction_type;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
