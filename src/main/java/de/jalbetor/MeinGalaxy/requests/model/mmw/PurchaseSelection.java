/*
 * Bundles the invoice data of a registration for Gson; the invoice number and date are plain
 * strings stored as given.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The purchase: invoice number, purchase date ("yyyy-MM-dd") and the invoice files.
 */
public class PurchaseSelection {

    @SerializedName("invoiceNumber")
    private String invoiceNumber;

    @SerializedName("purchaseDate")
    private String purchaseDate;

    @SerializedName("invoiceFiles")
    private List<File> invoiceFiles;

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public List<File> getInvoiceFiles() {
        return invoiceFiles;
    }

    /**
     * Keeps the caller's list itself, not a copy, and the getter returns that same list, so later
     * changes to it show up in the request; null until set.
     */
    public void setInvoiceFiles(List<File> invoiceFiles) {
        this.invoiceFiles = invoiceFiles;
    }
}
