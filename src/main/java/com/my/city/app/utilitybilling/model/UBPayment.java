/*
 * Carries one bill payment through its steps as mutable state: the amounts, a per-account split,
 * the date, the chosen method with its display name, source id and security code, and finally the
 * confirmation number. No value is derived from another here; the total is not computed from the
 * amount and the fee, so callers must set them consistently. The map is the only field whose
 * setter copies its input. It is Serializable, and its field types (HashMap, Calendar,
 * UBPaymentMethod) are serializable too.
 */
package com.my.city.app.utilitybilling.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** A utility bill payment being made: amounts per account, fee, payment method and, once processed, its confirmation number. */
public class UBPayment implements Serializable {

    private double paymentAmount;
    private double totalPaymentAmount;
    /**
     * Held as a double, so a sum such as amount plus fee can carry binary rounding; 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double transactionFee;
    private double accountBalancePaymentAmount;
    private double statementPaymentAmount;
    /**
     * Starts as an empty map. The getter returns this live map, so a caller's put changes the
     * payment directly.
     */
    private HashMap<String, Double> accountsPaymentAmount = new HashMap<>();
    /**
     * The setter stores the caller's Calendar and the getter returns the same object, so outside
     * changes to it show here.
     */
    private Calendar paymentDate;
    private UBPaymentMethod paymentMethod;
    private String paymentMethodDisplayName;
    private String paymentMethodSourceId;
    /**
     * Kept as the plain string given, and it is part of the serialized form like every other
     * non-transient field.
     */
    private String securityCode;
    /**
     * Stays null until set, so a null value means no confirmation has been stored yet.
     */
    private String confirmationNumber;

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public double getTotalPaymentAmount() {
        return totalPaymentAmount;
    }

    public void setTotalPaymentAmount(double totalPaymentAmount) {
        this.totalPaymentAmount = totalPaymentAmount;
    }

    public double getTransactionFee() {
        return transactionFee;
    }

    public void setTransactionFee(double transactionFee) {
        this.transactionFee = transactionFee;
    }

    public double getAccountBalancePaymentAmount() {
        return accountBalancePaymentAmount;
    }

    public void setAccountBalancePaymentAmount(double accountBalancePaymentAmount) {
        this.accountBalancePaymentAmount = accountBalancePaymentAmount;
    }

    public double getStatementPaymentAmount() {
        return statementPaymentAmount;
    }

    public void setStatementPaymentAmount(double statementPaymentAmount) {
        this.statementPaymentAmount = statementPaymentAmount;
    }

    public Map<String, Double> getAccountsPaymentAmount() {
        return accountsPaymentAmount;
    }

    public void setAccountsPaymentAmount(Map<String, Double> accountsPaymentAmount) {
        // Copies the input, so later changes to the caller's map do not reach this payment. For
        // example, set {A=10.0}, then add B to the original: this payment still holds only A.
        // Passing null throws NullPointerException from the HashMap copy constructor.
        this.accountsPaymentAmount = new HashMap<>(accountsPaymentAmount);
    }

    public Calendar getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Calendar paymentDate) {
        this.paymentDate = paymentDate;
    }

    public UBPaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(UBPaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentMethodDisplayName() {
        return paymentMethodDisplayName;
    }

    public void setPaymentMethodDisplayName(String paymentMethodDisplayName) {
        this.paymentMethodDisplayName = paymentMethodDisplayName;
    }

    public String getPaymentMethodSourceId() {
        return paymentMethodSourceId;
    }

    public void setPaymentMethodSourceId(String paymentMethodSourceId) {
        this.paymentMethodSourceId = paymentMethodSourceId;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }
}
