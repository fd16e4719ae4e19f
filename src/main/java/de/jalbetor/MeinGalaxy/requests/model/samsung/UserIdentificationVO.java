/*
 * Maps the user's login identification element: login id, its type code, password change date and
 * authentication status, all optional, with unknown children ignored. Its root name starts in
 * lowercase, matching the element name UserVO uses for it.
 */
package de.jalbetor.MeinGalaxy.requests.model.samsung;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="userIdentificationVO", strict=false)
public class UserIdentificationVO {
    @Element(name="loginIDTypeCode", required=false)
    private String loginIDTypeCode;
    @Element(name="loginID", required=false)
    private String loginID;
    @Element(name="userPasswordChangeDate", required=false)
    private String userPasswordChangeDate;
    @Element(name="userAuthenticationStatusCode", required=false)
    private String userAuthenticationStatusCode;
}
