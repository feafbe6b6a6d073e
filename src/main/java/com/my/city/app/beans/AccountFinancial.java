/*
 * Holds one account's balances, pending activity, statement amount, due date and current bill
 * transaction id as a serializable bean that setters fill and getters read. No value is derived
 * from another, and the only check is on the bill transaction id.
 */
package com.my.city.app.beans;

import java.io.Serializable;
import java.util.Date;

public class AccountFinancial implements Serializable {
    private String accountId;
    /**
     * Amounts are primitive doubles, so an unset one reads 0.0, the same as a real zero.
     */
    private double balance;
    private double itemizedBalance;
    private double pendingActivity;
    private double statementBalance;
    private String currentBillTransactionId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }


    public double getItemizedBalance() {
        return itemizedBalance;
    }

    public void setItemizedBalance(double itemizedBalance) {
        this.itemizedBalance = itemizedBalance;
    }

    public double getPendingActivity() {
        return pendingActivity;
    }

    public void setPendingActivity(double pendingActivity) {
        this.pendingActivity = pendingActivity;
    }

    /**
     * Null until set; the setter keeps the caller's Date object itself, not a copy, so later
     * changes to that object show here.
     */
    private Date dueDate;

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }


    public double getStatementBalance() {
        return statementBalance;
    }

    public void setStatementBalance(double statementBalance) {
        this.statementBalance = statementBalance;
    }

    /**
     * True only for a non-null id that still has a character after trim: null or "  " gives false,
     * " 42 " gives true.
     */
    public boolean isCurrentBillTransactionId() {
        return this.currentBillTransactionId != null && this.currentBillTransactionId.trim().length() != 0;
    }

    public String getCurrentBillTransactionId() {
        return currentBillTransactionId;
    }

    public void setCurrentBillTransactionId(String currentBillTransactionId) {
        this.currentBillTransactionId = currentBillTransactionId;
    }
}
