/*
 * Holds the payout account of a cashback registration as a Gson bean; the IBAN is stored exactly
 * as set, with no checking, formatting or removal of spaces.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

/**
 * Bank account the cashback is paid to.
 */
public class ConsumerAccount {

    @SerializedName("accountOwner")
    private String accountOwner;

    @SerializedName("iban")
    private String iban;

    public String getAccountOwner() {
        return accountOwner;
    }

    public void setAccountOwner(String accountOwner) {
        this.accountOwner = accountOwner;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }
}
