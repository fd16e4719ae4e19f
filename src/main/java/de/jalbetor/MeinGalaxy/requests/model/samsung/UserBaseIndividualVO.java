/*
 * Maps the UserBaseIndividualVO XML element, which carries a user's name parts, gender code and
 * birth date, using the Simple XML framework. Because strict is false, unknown child elements are
 * skipped instead of failing the read. Every element is optional, so any getter returns null when
 * its element is absent.
 */
package de.jalbetor.MeinGalaxy.requests.model.samsung;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="UserBaseIndividualVO", strict=false)
public class UserBaseIndividualVO {
    @Element(name="familyName", required=false)
    private String familyName;
    @Element(name="givenName", required=false)
    private String givenName;
    @Element(name="prefixName", required=false)
    private String prefixName;
    @Element(name="genderTypeCode", required=false)
    private String genderTypeCode;
    /**
     * The birth date is kept as the raw element text; no date parsing or format check happens
     * here.
     */
    @Element(name="birthDate", required=false)
    private String birthDate;

    public String getFamilyName() {
        return familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getPrefixName() {
        return prefixName;
    }

    public String getGenderTypeCode() {
        return genderTypeCode;
    }

    public String getBirthDate() {
        return birthDate;
    }

    @Override
    public String toString() {
        // Lists all five fields; absent elements appear as the text null because the fields are
        // read directly.
        return "UserBaseIndividualVO{" +
                "familyName='" + familyName + '\'' +
                ", givenName='" + givenName + '\'' +
                ", prefixName='" + prefixName + '\'' +
                ", genderTypeCode='" + genderTypeCode + '\'' +
                ", birthDate='" + birthDate + '\'' +
                '}';
    }
}
