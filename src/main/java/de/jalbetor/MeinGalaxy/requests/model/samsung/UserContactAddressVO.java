/*
 * Maps the UserContactAddressVO XML element holding street, extra address line, postal code,
 * locality and PO box, each optional, with unknown children ignored since strict is false. The
 * getters turn a missing element into an empty string, while toString reads the raw fields.
 */
package de.jalbetor.MeinGalaxy.requests.model.samsung;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="UserContactAddressVO", strict=false)
public class UserContactAddressVO {
    @Element(name="streetText", required=false)
    private String streetText;
    @Element(name="extendedAddress", required=false)
    private String extendedAddress;
    @Element(name="postalCodeText", required=false)
    private String postalCodeText;
    @Element(name="localityText", required=false)
    private String localityText;
    @Element(name="postOfficeBoxNumberText", required=false)
    private String postOfficeBoxNumberText;

    /**
     * Each getter maps null to "", so callers can join address parts without null checks; for
     * example, an absent postalCodeText makes getPostalCodeText return "".
     */
    public String getStreetText() {
        return this.streetText == null?"":streetText;
    }

    public String getExtendedAddress() {
        return this.extendedAddress == null?"":extendedAddress;
    }

    public String getPostalCodeText() {
        return this.postalCodeText == null?"":postalCodeText;
    }

    public String getLocalityText() {
        return this.localityText == null?"":localityText;
    }

    public String getPostOfficeBoxNumberText() {
        return this.postOfficeBoxNumberText == null?"":postOfficeBoxNumberText;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so missing elements print as null here even though the
        // getters would return "".
        return "UserContactAddressVO{" +
                "streetText='" + streetText + '\'' +
                ", extendedAddress='" + extendedAddress + '\'' +
                ", postalCodeText='" + postalCodeText + '\'' +
                ", localityText='" + localityText + '\'' +
                ", postOfficeBoxNumberText='" + postOfficeBoxNumberText + '\'' +
                '}';
    }
}
