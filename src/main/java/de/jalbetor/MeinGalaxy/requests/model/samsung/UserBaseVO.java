/*
 * Maps the UserBaseVO XML element, the account's base settings and flags, with Simple XML ignoring
 * unknown children because strict is false. Only the type code, status code and nested individual
 * record have getters, and toString shows just those three. The Y/N style flags stay plain strings
 * and are not converted to booleans.
 */
package de.jalbetor.MeinGalaxy.requests.model.samsung;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="UserBaseVO", strict=false)
public class UserBaseVO {
    @Element(name="userName", required=false)
    private String userName;
    @Element(name="dataCollectionAccepted", required=false)
    private String dataCollectionAccepted;
    /**
     * An int field keeps its default of 0 when the optional element is missing, so 0 cannot be
     * told apart from an absent code. Non-numeric element text fails the read.
     */
    @Element(name="userTypeCode", required=false)
    private int userTypeCode;
    /**
     * Same rule as the type code: a missing status element leaves 0.
     */
    @Element(name="userStatusCode", required=false)
    private int userStatusCode;
    @Element(name="advertisementAcceptYNFlag", required=false)
    private String advertisementAcceptYNFlag;
    @Element(name="foreignerYNFlag", required=false)
    private String foreignerYNFlag;
    @Element(name="receiveEmailText", required=false)
    private String receiveEmailText;
    @Element(name="smsReceiveYNFlag", required=false)
    private String smsReceiveYNFlag;
    @Element(name="emailReceiveYNFlag", required=false)
    private String emailReceiveYNFlag;
    @Element(name="searchIncludeYNFlag", required=false)
    private String searchIncludeYNFlag;
    @Element(name="countryCode", required=false)
    private String countryCode;
    @Element(name="checkEmailValidation", required=false)
    private String checkEmailValidation;
    @Element(name="joinDatetime", required=false)
    private String joinDatetime;
    @Element(name="joinDateTimeSec", required=false)
    private String joinDateTimeSec;
    @Element(name="joinChannelCode", required=false)
    private String joinChannelCode;
    @Element(name="joinChannelDetailCode", required=false)
    private String joinChannelDetailCode;
    @Element(name="joinPartnerServiceCode", required=false)
    private String joinPartnerServiceCode;
    @Element(name="personalInformationPublishYNFlag", required=false)
    private String personalInformationPublishYNFlag;
    /**
     * Unlike every other element here, this one has no required=false, and Simple XML treats
     * elements as required by default. A UserBaseVO without a userBaseIndividualVO child therefore
     * fails to deserialize instead of yielding null.
     */
    @Element(name="userBaseIndividualVO")
    private UserBaseIndividualVO userBaseIndividualVO;
    @Attribute(required=false)
    @Element(name="userDisplayName", required=false)
    private String userDisplayName;

    public int getUserTypeCode() {
        return userTypeCode;
    }

    public int getUserStatusCode() {
        return userStatusCode;
    }

    /**
     * Returns the nested record parsed from the required child element described above.
     */
    public UserBaseIndividualVO getUserBaseIndividualVO() {
        return userBaseIndividualVO;
    }

    @Override
    public String toString() {
        return "UserBaseVO{" +
                "userTypeCode=" + userTypeCode +
                ", userStatusCode=" + userStatusCode +
                ", userBaseIndividualVO=" + userBaseIndividualVO +
                '}';
    }
}
