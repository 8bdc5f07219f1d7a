/*
 * Holds one saved payment card as text fields, with a getter and a setter for each. Nothing is
 * parsed or checked: card type, expiry month and year, and IsPrimary keep exactly the strings they
 * were given. Any code that needs a number or a boolean must convert the value itself.
 */
package com.obvitia.payment_list;

/**
 * Plain holder for one saved payment card. IsPrimary is the String "true" or "false".
 */
public class Item {

    private String PaymentMethodId;

    private String CustomerProfileId;

    private String CustomerPaymentProfileId;

    private String CardNumber;

    private String CardType;

    /**
     * Because this flag is a string, it has to be compared as text, for example against "true".
     */
    private String IsPrimary;

    /**
     * The expiry year and month are kept as given, with no range check.
     */
    private String ExpiryYear;

    private String ExpiryMonth;

    public String getPaymentMethodId() {
        return PaymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        PaymentMethodId = paymentMethodId;
    }

    public String getCustomerProfileId() {
        return CustomerProfileId;
    }

    public void setCustomerProfileId(String customerProfileId) {
        CustomerProfileId = customerProfileId;
    }

    public String getCustomerPaymentProfileId() {
        return CustomerPaymentProfileId;
    }

    public void setCustomerPaymentProfileId(String customerPaymentProfileId) {
        CustomerPaymentProfileId = customerPaymentProfileId;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getCardType() {
        return CardType;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public String getIsPrimary() {
        return IsPrimary;
    }

    public void setIsPrimary(String isPrimary) {
        IsPrimary = isPrimary;
    }

    public String getExpiryYear() {
        return ExpiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        ExpiryYear = expiryYear;
    }

    public String getExpiryMonth() {
        return ExpiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        ExpiryMonth = expiryMonth;
    }
}
