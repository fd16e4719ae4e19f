/*
 * Response holding a list of Benefit items; getBenefits returns the field unchanged, so it may be
 * null.
 */
package de.jalbetor.MeinGalaxy.requests.model.allContent;

import de.jalbetor.MeinGalaxy.requests.model.MGResponse;

import java.util.List;

public class BenefitsResponse implements MGResponse {

    private List<Benefit> benefits;

    public List<Benefit> getBenefits() {
        return benefits;
    }
}
