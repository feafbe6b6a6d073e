/*
 * Holds one entry of an account's transaction history as mutable fields set one by one. The only
 * logic is isBillTransaction, which classifies the entry by comparing its type string with a fixed
 * value. The account number and user e-mail can be set but have no getters here.
 */
package com.my.city.app.utilitybilling.model;

import java.io.Serializable;
import java.util.Date;

/** A transaction (bill, payment, adjustment...) in a utility account's history. */
public class UBAccountTransaction implements Serializable {

    /**
     * Compared without regard to case, so "Bill", "BILL" and "bill" all count as bills.
     */
    private static final String TYPE_BILL = "Bill";

    private String accountNumber;
    private String userEmail;
    private String transactionId;
    private String transactionType;
    /**
     * Held as a double, so sums over many transactions carry binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double transactionAmount;
    /**
     * The getter and setter pass the same Date object, so a caller that changes the returned Date
     * changes this transaction.
     */
    private Date transactionDate;
    private String pdfInfo;

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public double getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getPdfInfo() {
        return pdfInfo;
    }

    public void setPdfInfo(String pdfInfo) {
        this.pdfInfo = pdfInfo;
    }

    /**
     * Calls equalsIgnoreCase on the constant, so a null type gives false instead of throwing;
     * "BILL" gives true and "Payment" gives false.
     */
    public boolean isBillTransaction() {
        return TYPE_BILL.equalsIgnoreCase(transactionType);
    }
}
