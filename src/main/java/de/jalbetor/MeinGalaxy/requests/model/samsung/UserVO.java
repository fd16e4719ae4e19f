/*
 * Top-level record for the user XML document, tying together the user id, base settings, login
 * identification and contact address. Every child is optional, so each getter may return null. A
 * present userBaseVO, though, still needs its own userBaseIndividualVO child to parse.
 */
package de.jalbetor.MeinGalaxy.requests.model.samsung;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "UserVO",strict = false)
public class UserVO {

    @Element(name = "userID",required=false)
    private String userID;

    @Element(name = "userBaseVO",required=false)
    private UserBaseVO userBaseVO;

    @Element(name = "userIdentificationVO",required=false)
    private UserIdentificationVO userIdentificationVO;

    @Element(name = "userContactAddressVO",required=false)
    private UserContactAddressVO userContactAddressVO = null;

    public String getUserID() {
        return userID;
    }

    public UserBaseVO getUserBaseVO() {
        return userBaseVO;
    }

    public UserContactAddressVO getUserContactAddressVO() {
        return userContactAddressVO;
    }

    @Override
    public String toString() {
        // UserIdentificationVO defines no toString, so that part prints as Object's default
        // class-and-hash form.
        return "UserVO{" +
                "userID='" + userID + '\'' +
                ", userBaseVO=" + userBaseVO +
                ", userIdentificationVO=" + userIdentificationVO +
                ", userContactAddressVO=" + userContactAddressVO +
                '}';
    }
}
